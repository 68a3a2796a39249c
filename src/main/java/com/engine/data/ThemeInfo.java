/*
 * Describes a theme with an id, name, music catalog, tag ids and tag name, all stored as strings.
 * The id and the music catalog can also be read and written as ints, converted with
 * Integer.parseInt and Integer.toString, and URLDecode rewrites name and tagname in place.
 */
package com.engine.data;

import com.engine.Utils;

public class ThemeInfo {
    private String id;
    private String name;
    private String musiccatalog;
    private String tguids;
    private String tagname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when id is null and otherwise parses it, so "42" gives 42, while non-numeric text
     * such as "abc" throws NumberFormatException.
     */
    public int getIntId() {
        if (id == null) {
            return 0;
        } else {
            return Integer.parseInt(id);
        }
    }

    /**
     * Overload of the String setter: setId(7) stores "7", which getIntId then parses back to 7.
     */
    public void setId(int id) {
        this.id = Integer.toString(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusiccatalog() {
        return musiccatalog;
    }

    public void setMusiccatalog(String musiccatalog) {
        this.musiccatalog = musiccatalog;
    }

    /**
     * Follows the same rule as getIntId: null gives 0, a numeric string such as "3" gives 3, and
     * anything else throws NumberFormatException.
     */
    public int getIntMusiccatalog() {
        if (musiccatalog == null) {
            return 0;
        } else {
            return Integer.parseInt(musiccatalog);
        }
    }

    public void setIntMusiccatalog(int musiccatalog) {
        this.musiccatalog = Integer.toString(musiccatalog);
    }

    public String getTguids() {
        return tguids;
    }

    public void setTguids(String tguids) {
        this.tguids = tguids;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    /**
     * Only name and tagname are decoded; id, musiccatalog and tguids are left as they are.
     */
    public void URLDecode() {
        name = Utils.URLDecode(name);
        tagname = Utils.URLDecode(tagname);
    }
}
