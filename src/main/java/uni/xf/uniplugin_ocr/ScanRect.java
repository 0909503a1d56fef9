/*
 * Mutable settings bean for the OCR scan region: position and size as ratios plus a view flag, a
 * size lock, an integer crop zoom and a border colour. Its ratio defaults 0.1, 0.1, 0.8 and 0.2
 * match the fallbacks OcrModuleComponent applies when keys are missing.
 */
package uni.xf.uniplugin_ocr;

public class ScanRect {

    /** 扫描区域X坐标占宽度的比例 */
    private float xRatio = 0.1f;
    /** 扫描区域Y坐标占高度的比例 */
    private float yRatio = 0.1f;
    /** 扫描区域宽度占宽度的比例 */
    private float wRatio = 0.8f;
    /** 扫描区域高度占高度的比例 */
    private float hRatio = 0.2f;

    /** 是否获取视图 */
    private boolean isGetView = false;

    /** 是否锁定选区的大小 */
    private boolean isFixedSize = false;

    /** 扩展识别区域的裁剪范围比 */
    private int zoom = 0;

    /** 扫描框边框颜色 */
    private String borderColor;

    public float getxRatio() {
        return xRatio;
    }

    public void setxRatio(float xRatio) {
        this.xRatio = xRatio;
    }

    public float getyRatio() {
        return yRatio;
    }

    public void setyRatio(float yRatio) {
        this.yRatio = yRatio;
    }

    public float getwRatio() {
        return wRatio;
    }

    public void setwRatio(float wRatio) {
        this.wRatio = wRatio;
    }

    public float gethRatio() {
        return hRatio;
    }

    public void sethRatio(float hRatio) {
        this.hRatio = hRatio;
    }

    public boolean isGetView() {
        return isGetView;
    }

    public void setGetView(boolean getView) {
        isGetView = getView;
    }

    public boolean isFixedSize() {
        return isFixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        isFixedSize = fixedSize;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getBorderColor() {
        return borderColor;
    }

    /**
     * borderColor starts null here; OcrModuleComponent always sets it, using "#009999" when no
     * colour is supplied.
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
