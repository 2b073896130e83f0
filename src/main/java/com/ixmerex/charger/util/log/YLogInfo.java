/*
 * Holds one formatted log line and the base file name it goes to; YLog queues these and
 * YLogWriteThread writes them.
 */
package com.ixmerex.charger.util.log;

class YLogInfo {
    /**
     * 内容
     */
    private String content;
    /**
     * 文件名
     */
    private String fileName;

    public YLogInfo(String content, String fileName) {
        this.content = content;
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

}
