/*
 * Holds a single boolean, eqkaiguan, set and read through its accessors; it is false until set.
 */
package selneren.likecloudmusic.event;

public class EQKaiguan {
    private boolean eqkaiguan;

    public boolean isEqkaiguan() {
        return eqkaiguan;
    }

    public void setEqkaiguan(boolean eqkaiguan) {
        this.eqkaiguan = eqkaiguan;
    }
}
