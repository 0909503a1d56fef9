/*
 * Holds the outcome of one recognition; the fields are final, and the array is kept as given.
 */
package com.velvafen.bohaowang.tool.voice;

/**
 * 一次识别的结果：识别出的文本（出错时为空数组），或错误码及其说明（成功时为 0 和 null）。
 */
public class RecogResult {
    public final String[] resultsRecognition;
    public final int error;
    public final String desc;

    public RecogResult(String[] resultsRecognition, int error, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
        this.desc = desc;
    }
}
