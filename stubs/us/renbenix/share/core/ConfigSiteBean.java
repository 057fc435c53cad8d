// Stand-in for the maker's share core (us.renbenix.share.core, not in the repo): the type of one site's
// settings that ConfigAllBean maps; no caller reads a setting of it.
package us.renbenix.share.core;

final class ConfigSiteBean {
}
