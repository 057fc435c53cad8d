/*
 * Icon record pairing a key with a URI; equality and hashing use key alone, so icons that differ
 * only in uri or id count as equal.
 */
package us.renbenix.resource.lib.model;

public class PGProductIcon {

    public int id;
    public String key;
    public String uri;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        PGProductIcon that = (PGProductIcon) o;

        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }


}
