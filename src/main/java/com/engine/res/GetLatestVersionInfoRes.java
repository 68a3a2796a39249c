/*
 * Holds the fields of a latest-version response: version text, upgrade notes, download link, size,
 * checksum text and date. Two setters convert their input instead of storing it as given. The size
 * arrives as text and is parsed to a float, and the checksum arrives as an int and is kept as its
 * decimal string. URLDecode then works on the string fields only.
 */
package com.engine.res;

import com.engine.Utils;

public class GetLatestVersionInfoRes extends CommonRes {
    private String latestversion;

    private String upgradeinstructions;

    private String downloadurl;

    private float sizemb;

    private String filemd5;

    private String adddate;

    public String getLatestVersion() {
        return latestversion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestversion = latestVersion;
    }

    public String getUpgradeInstructions() {
        return upgradeinstructions;
    }

    public void setUpgradeInstructions(String upgradeInstructions) {
        this.upgradeinstructions = upgradeInstructions;
    }

    public String getDownloadUrl() {
        return downloadurl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadurl = downloadUrl;
    }

    public float getSizeMb() {
        return sizemb;
    }

    /**
     * Float.parseFloat stores "12.5" as 12.5f, but throws NumberFormatException for text such as
     * "12MB" and NullPointerException for null.
     */
    public void setSizeMb(String size) {
        this.sizemb = Float.parseFloat(size);
    }

    public String getFileMD5() {
        return filemd5;
    }

    /**
     * Stores the decimal text of the int, so 255 becomes "255" and -3 becomes "-3".
     */
    public void setFileMD5(int fileMD5) {
        this.filemd5 = Integer.toString(fileMD5);
    }

    public String getAddDate() {
        return adddate;
    }

    public void setAddDate(String addDate) {
        this.adddate = addDate;
    }

    /**
     * Decodes each string field, including the stringified checksum, and then the inherited
     * fields; sizemb is a float and is left as it is.
     */
    @Override
    public void URLDecode() {
        latestversion = Utils.URLDecode(latestversion);
        upgradeinstructions = Utils.URLDecode(upgradeinstructions);
        downloadurl = Utils.URLDecode(downloadurl);
        filemd5 = Utils.URLDecode(filemd5);
        adddate = Utils.URLDecode(adddate);
        super.URLDecode();
    }

}
