package com.ixmerex.charger.util.log;

/**
 * One queued log entry: the text and the base file name it goes to.
 */
class YLogInfo {
    /**
     * 内容
     */
    private String content;
    /**
     * 文件名
     */
    private String fiileName;

    public YLogInfo(String content, String fiileName) {
        this.content = content;
        this.fiileName = fiileName;
    }

    public String getContent() {
        return content;
    }

    public String getFiileName() {
        return fiileName;
    }

}
