/*
 * Parses the EXIF block of a JPEG APP1 segment into a tree of IFD entries, lets callers overwrite
 * a few tags, and serializes the tree back into a segment. The constructor keeps the 10-byte
 * segment prefix and reads the TIFF byte order. It then walks IFD0 and the Exif, GPS and
 * interoperability sub-IFDs it points to, building nested IDFEntry lists. Setters find or create
 * entries in ascending tag order through getIDFEntryInList and getInsertIndex, and replace format,
 * count and payload in the input's byte order. getExifData rebuilds the headers and calls
 * packIDFEntry, which recomputes every out-of-line offset, so setters only replace payloads.
 */
package us.renbenix.edit.sdk.core.utils;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds one mutable entry tree; setters edit it in place, and getExifData rebuilds the bytes from
 * the current tree on each call.
 */
public class PGExifInfo {
    /**
     * Length of the segment prefix kept in exifHead; TIFF offsets inside the data count from the
     * byte after it, which is why parsing adds 10 to turn them into array indexes.
     */
    private static final int EXIF_START_INDEX = 10;
    private static final int TAG1_CREATE_DATE = 36868;
    private static final int TAG1_IMAGE_HEIGHT = 40963;
    private static final int TAG1_IMAGE_WIDTH = 40962;
    private static final int TAG1_ORIGINAL_DATE = 36867;
    private static final int TAG2_GPS_ALTITUDE = 6;
    private static final int TAG2_GPS_ALTITUDEREF = 5;
    private static final int TAG2_GPS_DATESTAMP = 29;
    private static final int TAG2_GPS_LATITUDE = 2;
    private static final int TAG2_GPS_LATITUDEREF = 1;
    private static final int TAG2_GPS_LONGITUDE = 4;
    private static final int TAG2_GPS_LONGITUDEREF = 3;
    private static final int TAG2_GPS_TIMESTAMP = 7;
    private static final int TAG2_GPS_VERSIONID = 0;
    private static final int TAG_CASIOPREVIEWTHUMBNAIL = 8192;
    private static final int TAG_EXIF_OFFSET = 34665;
    private static final int TAG_GPSINFO = 34853;
    private static final int TAG_IMAGEHEIGHT = 257;
    private static final int TAG_IMAGEWIDTH = 256;
    private static final int TAG_INTEROPOFFSET = 40965;
    private static final int TAG_MAKE = 271;
    private static final int TAG_MAKERNOTE = 37500;
    private static final int TAG_MODEL = 272;
    private static final int TAG_ORIENTATION = 274;
    private static final int TAG_SOFTWARE = 305;
    /**
     * Bytes per component, indexed by the TIFF format code 1 to 12; slot 0 is unused, and parsing
     * skips entries whose format falls outside 1 to 12.
     */
    private static final int[] DATA_FORMAT_LENGTH = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};
    private String TAG = PGExifInfo.class.getSimpleName();
    /**
     * First 10 bytes of the input segment, or a synthesized prefix when none was parsed;
     * getExifData rewrites its length field on every call.
     */
    private byte[] exifHead = null;
    /**
     * Root IFD entries in file order when parsed; entries added later go in at the first slot
     * whose tag is not lower.
     */
    private List<IDFEntry> list = new ArrayList();
    /**
     * Byte order read from the input's TIFF header and reused for writing; it stays big endian
     * when the input had no valid header.
     */
    private boolean littleEndian = false;
    /**
     * Tags of sub-IFDs currently being parsed on the recursion path, used to stop offset loops.
     */
    private final Set<Integer> openSubIFDTags = new HashSet<Integer>();

    /**
     * Null or sub-10-byte input, a bad byte-order marker or an IFD0 offset other than 8 all leave
     * the list empty; setters can still build entries from nothing afterwards.
     */
    public PGExifInfo(byte[] exifData) {
        if (analyticalExifHeader(exifData)) {
            analyticalExifBody(exifData);
        }
    }

    /**
     * Stores the model as an ASCII entry in IFD0, creating the entry when absent; a null or empty
     * model changes nothing.
     */
    public void setModel(String model) {
        IDFEntry entry;
        if (model == null || "".equals(model) || (entry = getIDFEntryInList(TAG_MODEL)) == null) {
            return;
        }
        entry.dataFormat = 2;
        byte[] data = model.getBytes();
        // One extra byte leaves a zero terminator from getInitByte; counts of four or fewer are
        // raised to 5, so "abc" becomes 3 text bytes plus 2 zeros, keeping the value out of the
        // 4-byte inline slot.
        int l = data.length + 1;
        if (l <= 4) {
            l = 5;
        }
        byte[] b = getInitByte(l);
        System.arraycopy(data, 0, b, 0, data.length);
        entry.nComponent = l;
        entry.offsetValues = b;
        // packIDFEntry prefers values over offsetValues, so clearing it makes the new out-of-line
        // bytes the ones written.
        entry.values = null;
    }

    /**
     * Same encoding as setModel, applied to the make tag.
     */
    public void setMake(String make) {
        IDFEntry entry;
        if (make == null || "".equals(make) || (entry = getIDFEntryInList(TAG_MAKE)) == null) {
            return;
        }
        entry.dataFormat = 2;
        byte[] data = make.getBytes();
        int l = data.length + 1;
        if (l <= 4) {
            l = 5;
        }
        byte[] b = getInitByte(l);
        System.arraycopy(data, 0, b, 0, data.length);
        entry.nComponent = l;
        entry.offsetValues = b;
        entry.values = null;
    }

    /**
     * Writes the flag from Exif.getOrientationFlag as a single SHORT in the first 2 bytes of the
     * 4-byte inline slot, creating the entry when absent.
     */
    public void setOrientation(int orientation) {
        IDFEntry entry = getIDFEntryInList(TAG_ORIENTATION);
        if (entry == null) {
            return;
        }
        entry.dataFormat = 3;
        entry.nComponent = 1;
        entry.values = getInitByte(4);
        Exif.unpack(entry.values, Exif.getOrientationFlag(orientation), 2, 0, this.littleEndian);
    }

    /**
     * Same encoding as setModel, applied to the software tag.
     */
    public void setSoftware(String software) {
        IDFEntry entry;
        if (software == null || "".equals(software) || (entry = getIDFEntryInList(TAG_SOFTWARE)) == null) {
            return;
        }
        entry.dataFormat = 2;
        byte[] data = software.getBytes();
        int l = data.length + 1;
        if (l <= 4) {
            l = 5;
        }
        byte[] b = getInitByte(l);
        System.arraycopy(data, 0, b, 0, data.length);
        entry.nComponent = l;
        entry.offsetValues = b;
        entry.values = null;
    }

    /**
     * Writes the same formatted time into both date tags, which live in the Exif sub-IFD;
     * getIDFEntryInList creates that sub-IFD if needed.
     */
    public void setTimestamp(long time) {
        setTime(time, TAG1_ORIGINAL_DATE);
        setTime(time, TAG1_CREATE_DATE);
    }

    /**
     * Formats the time with the device's default time zone as a 20-byte ASCII value.
     */
    private void setTime(long time, int tag) {
        IDFEntry entry = getIDFEntryInList(tag);
        if (entry == null) {
            return;
        }
        entry.dataFormat = 2;
        entry.nComponent = 20;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
        String strDate = sdf.format(new Date(time));
        byte[] a = null;
        try {
            a = strDate.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            a = strDate.getBytes();
        }
        // The pattern yields 19 characters, so the 20th byte stays zero as a terminator; longer
        // output is cut to 20 bytes.
        byte[] b = getInitByte(20);
        int l = a.length;
        if (a.length >= 20) {
            l = 20;
        }
        System.arraycopy(a, 0, b, 0, l);
        entry.offsetValues = b;
    }

    /**
     * Fills the GPS sub-IFD from the location, creating the sub-IFD and each missing tag in
     * ascending order; a null location changes nothing.
     */
    public void setLocation(Location location) {
        if (location == null) {
            return;
        }
        IDFEntry entry = getIDFEntryInList(TAG_GPSINFO);
        if (entry == null) {
            return;
        }
        // The version entry is only rewritten when the input already had one; it is never created
        // here.
        IDFEntry versionEntry = searchIDFEntryInList(TAG2_GPS_VERSIONID, entry.list);
        if (versionEntry != null) {
            versionEntry.tagNum = TAG2_GPS_VERSIONID;
            versionEntry.dataFormat = 1;
            versionEntry.nComponent = 4;
            versionEntry.values = new byte[4];
            versionEntry.values[0] = 2;
            versionEntry.values[1] = 2;
            versionEntry.values[2] = 0;
            versionEntry.values[3] = 0;
        }
        IDFEntry latitudeRefEntry = searchIDFEntryInList(TAG2_GPS_LATITUDEREF, entry.list);
        if (latitudeRefEntry == null) {
            latitudeRefEntry = new IDFEntry();
            latitudeRefEntry.tagNum = TAG2_GPS_LATITUDEREF;
            entry.list.add(getInsertIndex(TAG2_GPS_LATITUDEREF, entry.list), latitudeRefEntry);
        }
        latitudeRefEntry.dataFormat = 2;
        latitudeRefEntry.nComponent = 2;
        latitudeRefEntry.values = getInitByte(4);
        double latitude = location.getLatitude();
        // Picks one of two reference bytes by sign; a latitude of exactly zero takes the second
        // branch.
        if (latitude > 0.0d) {
            latitudeRefEntry.values[0] = 78;
        } else {
            latitudeRefEntry.values[0] = 83;
        }
        if (latitude < 0.0d) {
            latitude = -latitude;
        }
        IDFEntry latitudeEntry = searchIDFEntryInList(TAG2_GPS_LATITUDE, entry.list);
        if (latitudeEntry == null) {
            latitudeEntry = new IDFEntry();
            latitudeEntry.tagNum = TAG2_GPS_LATITUDE;
            entry.list.add(getInsertIndex(TAG2_GPS_LATITUDE, entry.list), latitudeEntry);
        }
        latitudeEntry.dataFormat = 5;
        latitudeEntry.nComponent = 3;
        latitudeEntry.offsetValues = getInitByte(24);
        // Three RATIONALs: degrees/1, minutes/1, seconds scaled by 10000; 12.515625 gives 12/1,
        // 30/1 and 562500/10000, which is 56.25 seconds.
        int latD = (int) Math.floor(latitude);
        int latM = (int) Math.floor((latitude - latD) * 60.0d);
        int latS = (int) Math.floor((((latitude - latD) * 60.0d) - latM) * 60.0d * 10000.0d);
        Exif.unpack(latitudeEntry.offsetValues, latD, 4, 0, this.littleEndian);
        Exif.unpack(latitudeEntry.offsetValues, 1, 4, 4, this.littleEndian);
        Exif.unpack(latitudeEntry.offsetValues, latM, 4, 8, this.littleEndian);
        Exif.unpack(latitudeEntry.offsetValues, 1, 4, 12, this.littleEndian);
        Exif.unpack(latitudeEntry.offsetValues, latS, 4, 16, this.littleEndian);
        Exif.unpack(latitudeEntry.offsetValues, 10000, 4, 20, this.littleEndian);
        IDFEntry longitudeRefEntry = searchIDFEntryInList(TAG2_GPS_LONGITUDEREF, entry.list);
        if (longitudeRefEntry == null) {
            longitudeRefEntry = new IDFEntry();
            longitudeRefEntry.tagNum = TAG2_GPS_LONGITUDEREF;
            entry.list.add(getInsertIndex(TAG2_GPS_LONGITUDEREF, entry.list), longitudeRefEntry);
        }
        longitudeRefEntry.dataFormat = 2;
        longitudeRefEntry.nComponent = 2;
        longitudeRefEntry.values = getInitByte(4);
        double longitude = location.getLongitude();
        // Same reference and rational layout as latitude, with its own pair of reference bytes;
        // zero takes the second branch.
        if (longitude > 0.0d) {
            longitudeRefEntry.values[0] = 69;
        } else {
            longitudeRefEntry.values[0] = 87;
        }
        if (longitude < 0.0d) {
            longitude = -longitude;
        }
        IDFEntry longitudeEntry = searchIDFEntryInList(TAG2_GPS_LONGITUDE, entry.list);
        if (longitudeEntry == null) {
            longitudeEntry = new IDFEntry();
            longitudeEntry.tagNum = TAG2_GPS_LONGITUDE;
            entry.list.add(getInsertIndex(TAG2_GPS_LONGITUDE, entry.list), longitudeEntry);
        }
        longitudeEntry.dataFormat = 5;
        longitudeEntry.nComponent = 3;
        longitudeEntry.offsetValues = getInitByte(24);
        int lonD = (int) Math.floor(longitude);
        int lonM = (int) Math.floor((longitude - lonD) * 60.0d);
        int lonS = (int) Math.floor((((longitude - lonD) * 60.0d) - lonM) * 60.0d * 10000.0d);
        Exif.unpack(longitudeEntry.offsetValues, lonD, 4, 0, this.littleEndian);
        Exif.unpack(longitudeEntry.offsetValues, 1, 4, 4, this.littleEndian);
        Exif.unpack(longitudeEntry.offsetValues, lonM, 4, 8, this.littleEndian);
        Exif.unpack(longitudeEntry.offsetValues, 1, 4, 12, this.littleEndian);
        Exif.unpack(longitudeEntry.offsetValues, lonS, 4, 16, this.littleEndian);
        Exif.unpack(longitudeEntry.offsetValues, 10000, 4, 20, this.littleEndian);
        IDFEntry altitudeRefEntry = searchIDFEntryInList(TAG2_GPS_ALTITUDEREF, entry.list);
        if (altitudeRefEntry == null) {
            altitudeRefEntry = new IDFEntry();
            altitudeRefEntry.tagNum = TAG2_GPS_ALTITUDEREF;
            entry.list.add(getInsertIndex(TAG2_GPS_ALTITUDEREF, entry.list), altitudeRefEntry);
        }
        altitudeRefEntry.dataFormat = 1;
        altitudeRefEntry.nComponent = 1;
        altitudeRefEntry.values = getInitByte(4);
        double altitude = location.getAltitude();
        // The reference byte stays zero from getInitByte for zero or positive altitude and becomes
        // 1 below zero.
        if (altitude < 0.0d) {
            altitudeRefEntry.values[0] = 1;
        }
        if (altitude < 0.0d) {
            altitude = -altitude;
        }
        IDFEntry altitudeEntry = searchIDFEntryInList(TAG2_GPS_ALTITUDE, entry.list);
        if (altitudeEntry == null) {
            altitudeEntry = new IDFEntry();
            altitudeEntry.tagNum = TAG2_GPS_ALTITUDE;
            entry.list.add(getInsertIndex(TAG2_GPS_ALTITUDE, entry.list), altitudeEntry);
        }
        altitudeEntry.dataFormat = 5;
        altitudeEntry.nComponent = 1;
        altitudeEntry.offsetValues = getInitByte(8);
        // One RATIONAL in millimetres, truncated toward zero: 123.4567 m is stored as 123456/1000.
        int alt = (int) (1000.0d * altitude);
        Exif.unpack(altitudeEntry.offsetValues, alt, 4, 0, this.littleEndian);
        Exif.unpack(altitudeEntry.offsetValues, 1000, 4, 4, this.littleEndian);
        long time = location.getTime();
        // Without a positive fix time, no time stamp or date stamp entry is added or changed.
        if (time <= 0) {
            return;
        }
        IDFEntry timeStampEntry = searchIDFEntryInList(TAG2_GPS_TIMESTAMP, entry.list);
        if (timeStampEntry == null) {
            timeStampEntry = new IDFEntry();
            timeStampEntry.tagNum = TAG2_GPS_TIMESTAMP;
            entry.list.add(getInsertIndex(TAG2_GPS_TIMESTAMP, entry.list), timeStampEntry);
        }
        timeStampEntry.dataFormat = 5;
        timeStampEntry.nComponent = 3;
        timeStampEntry.offsetValues = getInitByte(24);
        // Splits epoch milliseconds by plain division, so the fields are UTC: 3723000 ms gives
        // 3723 s, 62 min and 1 h, stored as 1/1, 2/1 and 3/1.
        long timeSec = time / 1000;
        long timeMin = timeSec / 60;
        long timeHou = timeMin / 60;
        long timeDay = timeHou / 24;
        int day = (int) (timeHou - (24 * timeDay));
        int min = (int) (timeMin - (60 * timeHou));
        int sec = (int) (timeSec - (60 * timeMin));
        Exif.unpack(timeStampEntry.offsetValues, day, 4, 0, this.littleEndian);
        Exif.unpack(timeStampEntry.offsetValues, 1, 4, 4, this.littleEndian);
        Exif.unpack(timeStampEntry.offsetValues, min, 4, 8, this.littleEndian);
        Exif.unpack(timeStampEntry.offsetValues, 1, 4, 12, this.littleEndian);
        Exif.unpack(timeStampEntry.offsetValues, sec, 4, 16, this.littleEndian);
        Exif.unpack(timeStampEntry.offsetValues, 1, 4, 20, this.littleEndian);
        IDFEntry dateStampEntry = searchIDFEntryInList(TAG2_GPS_DATESTAMP, entry.list);
        if (dateStampEntry == null) {
            dateStampEntry = new IDFEntry();
            dateStampEntry.tagNum = TAG2_GPS_DATESTAMP;
            entry.list.add(getInsertIndex(TAG2_GPS_DATESTAMP, entry.list), dateStampEntry);
        }
        dateStampEntry.dataFormat = 2;
        dateStampEntry.nComponent = 11;
        // Eleven bytes so the 10-character date keeps a zero terminator; unlike the time stamp,
        // the date is formatted in the default time zone.
        dateStampEntry.offsetValues = getInitByte(11);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);
        String strDate = sdf2.format(new Date(time));
        byte[] a = null;
        try {
            a = strDate.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            a = strDate.getBytes();
        }
        System.arraycopy(a, 0, dateStampEntry.offsetValues, 0, 10);
    }

    /**
     * Updates width and height in IFD0 and in the Exif sub-IFD as 4-byte LONG values, but only
     * where both tags of a pair already exist; nothing is created.
     */
    public void setSize(int width, int height) {
        IDFEntry wEntry = searchIDFEntryInList(TAG_IMAGEWIDTH, this.list);
        IDFEntry hEntry = searchIDFEntryInList(TAG_IMAGEHEIGHT, this.list);
        if (wEntry != null && hEntry != null) {
            wEntry.dataFormat = 4;
            wEntry.nComponent = 1;
            wEntry.values = Exif.unpack(width, 4, this.littleEndian);
            hEntry.dataFormat = 4;
            hEntry.nComponent = 1;
            hEntry.values = Exif.unpack(height, 4, this.littleEndian);
        }
        IDFEntry exifEntry = searchIDFEntryInList(TAG_EXIF_OFFSET, this.list);
        if (exifEntry == null || exifEntry.list == null) {
            return;
        }
        IDFEntry exifWidthEntry = searchIDFEntryInList(TAG1_IMAGE_WIDTH, exifEntry.list);
        IDFEntry exifHeightEntry = searchIDFEntryInList(TAG1_IMAGE_HEIGHT, exifEntry.list);
        if (exifWidthEntry != null && exifHeightEntry != null) {
            exifWidthEntry.dataFormat = 4;
            exifWidthEntry.nComponent = 1;
            exifWidthEntry.values = Exif.unpack(width, 4, this.littleEndian);
            exifHeightEntry.dataFormat = 4;
            exifHeightEntry.nComponent = 1;
            exifHeightEntry.values = Exif.unpack(height, 4, this.littleEndian);
        }
    }

    /**
     * Returns an empty array when there are no root entries or when the root packs to nothing.
     */
    public byte[] getExifData() {
        if (this.list.size() == 0) {
            return new byte[0];
        }
        // With no parsed prefix, synthesizes one from fixed marker and identifier bytes; bytes 2
        // and 3 are filled in below.
        if (this.exifHead == null) {
            this.exifHead = getInitByte(10);
            this.exifHead[0] = -1;
            this.exifHead[1] = -31;
            Exif.unpack(this.exifHead, 1165519206, 4, 4, false);
        }
        byte[] b = getInitByte(8);
        // TIFF byte order marker: "II*\0" for little endian, "MM\0*" for big endian
        if (this.littleEndian) {
            Exif.unpack(b, 1229531648, 4, 0, false);
        } else {
            Exif.unpack(b, 1296891946, 4, 0, false);
        }
        // IFD0 starts 8 bytes past the TIFF header start, right after this header, so packIDFEntry
        // receives 8 as its base offset.
        Exif.unpack(b, 8, 4, 4, this.littleEndian);
        byte[] c = packIDFEntry(this.list, 8);
        if (c.length == 0) {
            return new byte[0];
        }
        // Total is prefix plus header plus IFDs; for 42 IFD bytes that is 60, and the big-endian
        // length field gets 58.
        byte[] b2 = new byte[c.length + 10 + b.length];
        // segment length excludes the two marker bytes
        Exif.unpack(this.exifHead, b2.length - 2, 2, 2, false);
        System.arraycopy(this.exifHead, 0, b2, 0, 10);
        System.arraycopy(b, 0, b2, 10, b.length);
        System.arraycopy(c, 0, b2, b.length + 10, c.length);
        return b2;
    }

    /**
     * Serializes one IFD whose first byte sits at the given TIFF-relative offset: entry table
     * first, then out-of-line data and nested IFDs in entry order.
     */
    private byte[] packIDFEntry(List<IDFEntry> list, int offset) {
        if (list == null) {
            return new byte[0];
        }
        int num = list.size();
        if (num == 0) {
            return new byte[0];
        }
        // Layout is a 2-byte count, 12 bytes per entry and a 4-byte next-IFD link that stays zero,
        // so chained IFDs are never written.
        byte[] d = getInitByte((num * 12) + 2 + 4);
        Exif.unpack(d, num, 2, 0, this.littleEndian);
        ByteArrayOutputStream os = new ByteArrayOutputStream(256);
        int blockOffset = 0;
        for (int i = 0; i < num; i++) {
            IDFEntry entry = list.get(i);
            int tOffset = (i * 12) + 2;
            Exif.unpack(d, entry.tagNum, 2, tOffset, this.littleEndian);
            int tOffset2 = tOffset + 2;
            Exif.unpack(d, entry.dataFormat, 2, tOffset2, this.littleEndian);
            int tOffset3 = tOffset2 + 2;
            Exif.unpack(d, entry.nComponent, 4, tOffset3, this.littleEndian);
            int tOffset4 = tOffset3 + 4;
            // Inline values take precedence, then out-of-line bytes, then a nested list; an entry
            // with none of these keeps a zero value field.
            if (entry.values != null) {
                unpack(d, entry.values, 4, tOffset4);
            } else if (entry.offsetValues != null) {
                // Data lands after the table: with 3 entries at offset 8 the table is 42 bytes, so
                // the first block sits at offset 50.
                int pOffset = offset + d.length + blockOffset;
                Exif.unpack(d, pOffset, 4, tOffset4, this.littleEndian);
                os.write(entry.offsetValues, 0, entry.offsetValues.length);
                blockOffset += entry.offsetValues.length;
            } else if (entry.list != null) {
                List<IDFEntry> tList = entry.list;
                int pOffset2 = offset + d.length + blockOffset;
                byte[] pb = packIDFEntry(tList, pOffset2);
                // A nested list that packs to nothing leaves the pointer field zero and adds no
                // bytes.
                if (pb.length != 0) {
                    Exif.unpack(d, pOffset2, 4, tOffset4, this.littleEndian);
                    os.write(pb, 0, pb.length);
                    blockOffset += pb.length;
                }
            }
        }
        byte[] t = os.toByteArray();
        byte[] tb = new byte[d.length + t.length];
        System.arraycopy(d, 0, tb, 0, d.length);
        System.arraycopy(t, 0, tb, d.length, t.length);
        return tb;
    }

    /**
     * Finds or creates the entry for a supported tag: root tags directly, date tags inside the
     * Exif sub-IFD, and the GPS pointer with an empty sub-list; other tags return null.
     */
    private IDFEntry getIDFEntryInList(int tagNum) {
        if (tagNum == TAG_ORIENTATION || tagNum == TAG_SOFTWARE || tagNum == TAG_MAKE || tagNum == TAG_MODEL) {
            IDFEntry entry = searchIDFEntryInList(tagNum, this.list);
            if (entry == null) {
                entry = new IDFEntry();
                entry.tagNum = tagNum;
                this.list.add(getInsertIndex(tagNum, this.list), entry);
                return entry;
            }
            return entry;
        } else if (tagNum != TAG1_CREATE_DATE && tagNum != TAG1_ORIGINAL_DATE) {
            if (tagNum == TAG_GPSINFO) {
                IDFEntry entry2 = searchIDFEntryInList(TAG_GPSINFO, this.list);
                if (entry2 == null) {
                    entry2 = new IDFEntry();
                    entry2.tagNum = TAG_GPSINFO;
                    entry2.nComponent = 1;
                    entry2.dataFormat = 4;
                    entry2.list = new ArrayList();
                    this.list.add(getInsertIndex(TAG_GPSINFO, this.list), entry2);
                }
                return entry2;
            }
            return null;
        } else {
            // A newly created Exif sub-IFD also gets a 4-byte UNDEFINED entry with fixed bytes
            // before the requested date tag is added.
            IDFEntry entry3 = searchIDFEntryInList(TAG_EXIF_OFFSET, this.list);
            if (entry3 == null) {
                entry3 = new IDFEntry();
                entry3.tagNum = TAG_EXIF_OFFSET;
                entry3.nComponent = 1;
                entry3.dataFormat = 4;
                entry3.list = new ArrayList();
                this.list.add(getInsertIndex(TAG_EXIF_OFFSET, this.list), entry3);
                IDFEntry entry1 = new IDFEntry();
                entry1.tagNum = 36864;
                entry1.dataFormat = 7;
                entry1.nComponent = 4;
                entry1.values = new byte[4];
                entry1.values[0] = 48;
                entry1.values[1] = 50;
                entry1.values[2] = 50;
                entry1.values[3] = 48;
                entry3.list.add(getInsertIndex(36864, entry3.list), entry1);
            }
            IDFEntry entry4 = searchIDFEntryInList(tagNum, entry3.list);
            if (entry4 == null) {
                entry4 = new IDFEntry();
                entry4.tagNum = tagNum;
                entry3.list.add(getInsertIndex(tagNum, entry3.list), entry4);
                return entry4;
            }
            return entry4;
        }
    }

    /**
     * Linear scan returning the first entry with the tag, or null; the list must not be null.
     */
    private IDFEntry searchIDFEntryInList(int tNum, List<IDFEntry> list) {
        int num = list.size();
        for (int i = 0; i < num; i++) {
            IDFEntry entry = list.get(i);
            if (entry.tagNum == tNum) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Keeps tags ascending: inserting 271 into tags 256, 257, 274 returns index 2, and a tag above
     * all others goes at the end.
     */
    private int getInsertIndex(int tNum, List<IDFEntry> list) {
        int num = list.size();
        for (int i = 0; i < num; i++) {
            int t1 = list.get(i).tagNum;
            if (t1 >= tNum) {
                return i;
            }
        }
        return num;
    }

    /**
     * Copies the 10-byte prefix unchecked; any longer input is accepted here.
     */
    private boolean analyticalExifHeader(byte[] exifData) {
        if (exifData == null) {
            return false;
        }
        if (exifData.length < 10) {
            return false;
        }
        this.exifHead = new byte[10];
        System.arraycopy(exifData, 0, this.exifHead, 0, 10);
        return true;
    }

    /**
     * The byte-order marker must sit right after the prefix, and the IFD0 offset must be exactly
     * 8.
     */
    private void analyticalExifBody(byte[] exifData) {
        int eLen = exifData.length;
        if (10 + 4 >= eLen) {
            return;
        }
        int t1 = Exif.pack(exifData, 10, 4, false);
        if (t1 != 1229531648 && t1 != 1296891946) {
            return;
        }
        this.littleEndian = t1 == 1229531648;
        if (10 + 4 + 4 >= eLen) {
            return;
        }
        int nextIDF0 = Exif.pack(exifData, 10 + 4, 4, this.littleEndian);
        if (nextIDF0 != 8) {
            return;
        }
        int tIndex = unpackIDFEntry(exifData, eLen, 10 + 4 + 4, this.littleEndian, this.list);
        // A truncated IFD0 discards everything parsed so far rather than keeping a partial list.
        if (tIndex == -1) {
            this.list = new ArrayList();
        }
    }

    /**
     * Parses one IFD table starting at index into the list, returning the index after the last
     * entry or -1 on truncation; the caller ignores the next-IFD link, so chained IFDs are not
     * read.
     */
    private int unpackIDFEntry(byte[] exifData, int eLen, int index, boolean littleEndian, List<IDFEntry> list) {
        int index2 = index + 2;
        if (index2 >= eLen) {
            return -1;
        }
        int entryNum = Exif.pack(exifData, index, 2, littleEndian);
        // Counts above 1024 are treated as corrupt, which bounds the loop on garbage data.
        if (entryNum > 1024) {
            return -1;
        }
        for (int i = 0; i < entryNum; i++) {
            int index3 = index2 + 2;
            if (index3 >= eLen) {
                return -1;
            }
            int tagNum = Exif.pack(exifData, index2, 2, littleEndian);
            // Maker notes, the thumbnail tag and tag 0 are skipped by advancing past their 12
            // bytes.
            if (tagNum != TAG_MAKERNOTE && tagNum != TAG_CASIOPREVIEWTHUMBNAIL && tagNum != 0) {
                int index4 = index3 + 2;
                if (index4 >= eLen) {
                    return -1;
                }
                int dataFormat = Exif.pack(exifData, index3, 2, littleEndian);
                if (dataFormat >= 1 && dataFormat < DATA_FORMAT_LENGTH.length) {
                    int index5 = index4 + 4;
                    if (index5 >= eLen) {
                        return -1;
                    }
                    int nComponent = Exif.pack(exifData, index4, 4, littleEndian);
                    index2 = index5 + 4;
                    if (index2 >= eLen) {
                        return -1;
                    }
                    // The long product avoids int overflow for huge counts; values bigger than the
                    // whole buffer are skipped unless the tag is a sub-IFD pointer.
                    long dataLen = (long) DATA_FORMAT_LENGTH[dataFormat] * nComponent;
                    if (dataLen > eLen && tagNum != TAG_GPSINFO && tagNum != TAG_EXIF_OFFSET && tagNum != TAG_INTEROPOFFSET) {
                        continue;
                    }
                    IDFEntry entry = new IDFEntry();
                    entry.tagNum = tagNum;
                    entry.dataFormat = dataFormat;
                    entry.nComponent = nComponent;
                    entry.dataLen = (int) dataLen;
                    // Payloads above 4 bytes and all sub-IFD pointers hold an offset; everything
                    // else keeps the raw 4-byte field as stored, in file byte order.
                    if (entry.dataLen > 4 || tagNum == TAG_GPSINFO || tagNum == TAG_EXIF_OFFSET || tagNum == TAG_INTEROPOFFSET) {
                        int offset = Exif.pack(exifData, index5, 4, littleEndian);
                        if (dealOffsetIDFEntry(exifData, eLen, entry, offset)) {
                            list.add(entry);
                        }
                    } else {
                        byte[] b = new byte[4];
                        b[0] = exifData[index5];
                        b[1] = exifData[index5 + 1];
                        b[2] = exifData[index5 + 2];
                        b[3] = exifData[index5 + 3];
                        entry.values = b;
                        list.add(entry);
                    }
                } else {
                    // Unknown formats are skipped; index2 advances 12 bytes, the same stride as
                    // every other entry path.
                    index2 = index3 + 2 + 4 + 4;
                }
            } else {
                index2 += 4 + 2 + 2 + 4;
            }
        }
        return index2;
    }

    /**
     * Resolves an entry's offset, converted from TIFF-relative to an array index by adding 10;
     * returns false when the entry should be dropped.
     */
    private boolean dealOffsetIDFEntry(byte[] exifData, int eLen, IDFEntry entry, int offset) {
        if (offset <= 0 || offset >= eLen || entry.values != null) {
            return false;
        }
        int offset2 = offset + 10;
        switch (entry.tagNum) {
            case TAG_EXIF_OFFSET:
                return unpackSubIFD(exifData, eLen, entry, offset2);
            case TAG_GPSINFO:
                return unpackSubIFD(exifData, eLen, entry, offset2);
            case TAG_INTEROPOFFSET:
                return unpackSubIFD(exifData, eLen, entry, offset2);
            default:
                // Rejects payloads that would run past the buffer end.
                if (entry.dataLen < 0 || entry.dataLen > eLen - offset2) {
                    return false;
                }
                try {
                    byte[] b = null;
                    if (entry.dataFormat == 2) {
                        // ASCII data keeps its terminator: if the last counted byte is not zero
                        // but the next one is, that byte is included too; an index past the end is
                        // caught below and drops the entry.
                        if (exifData[(offset2 + entry.dataLen) - 1] == 0) {
                            b = new byte[entry.dataLen];
                            System.arraycopy(exifData, offset2, b, 0, entry.dataLen);
                        } else if (exifData[offset2 + entry.dataLen] == 0) {
                            b = new byte[entry.dataLen + 1];
                            System.arraycopy(exifData, offset2, b, 0, entry.dataLen + 1);
                        } else {
                            b = new byte[entry.dataLen];
                            System.arraycopy(exifData, offset2, b, 0, entry.dataLen);
                        }
                    } else {
                        b = new byte[entry.dataLen];
                        System.arraycopy(exifData, offset2, b, 0, entry.dataLen);
                    }
                    entry.offsetValues = b;
                    return true;
                } catch (Exception e) {
                    return false;
                }
        }
    }

    /**
     * Parses a sub-IFD into a fresh list; it succeeds when at least one entry was read, even if
     * truncation stopped the parse part-way.
     */
    private boolean unpackSubIFD(byte[] exifData, int eLen, IDFEntry entry, int offset) {
        // A tag already open higher on the recursion path is refused, so a sub-IFD pointing back
        // at itself cannot recurse forever.
        if (!this.openSubIFDTags.add(entry.tagNum)) {
            return false;
        }
        try {
            entry.list = new ArrayList();
            unpackIDFEntry(exifData, eLen, offset, this.littleEndian, entry.list);
            return entry.list.size() > 0;
        } finally {
            // Removing the tag on exit lets the same tag appear again elsewhere outside the
            // current path.
            this.openSubIFDTags.remove(entry.tagNum);
        }
    }

    /**
     * Returns a zero-filled array; callers rely on the zeros for string terminators, padding and
     * default reference bytes.
     */
    private byte[] getInitByte(int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = 0;
        }
        return b;
    }

    /**
     * Copies the first size bytes of srcBuf into targetBuf at offset; srcBuf must hold at least
     * size bytes.
     */
    private static void unpack(byte[] targetBuf, byte[] srcBuf, int size, int offset) {
        System.arraycopy(srcBuf, 0, targetBuf, offset, size);
    }

    /**
     * One IFD entry; exactly one of values, offsetValues or list is expected to carry the payload
     * that packIDFEntry writes.
     */
    private static class IDFEntry {
        /**
         * Payload stored outside the entry table; its offset is recomputed whenever the tree is
         * packed.
         */
        private byte[] offsetValues;
        /**
         * Entries of the sub-IFD this entry points to.
         */
        private List<IDFEntry> list = null;
        private int tagNum = -1;
        private int dataFormat = -1;
        private int nComponent = -1;
        /**
         * Component size times count from parsing; stays -1 for entries created by setters.
         */
        private int dataLen = -1;
        /**
         * Raw 4-byte inline value field, copied as-is when packing.
         */
        private byte[] values = null;

        private IDFEntry() {
            this.offsetValues = null;
        }
    }
}
