package com.velvafen.bohaowang.entity;

import java.util.Date;

/**
 * One number read by the scanner: its location parts (as a QCellCoreResult), the location text
 * shown for it (gsd) and when it was read.
 */
public class ScanResult extends QCellCoreResult {
    private String gsd;
    private Date time;

    public String getGsd() {
        return gsd;
    }

    public void setGsd(String gsd) {
        this.gsd = gsd;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
