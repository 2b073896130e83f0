/*
 * Background writer that polls YLog's queue and writes each entry through writeFile until the
 * queue is empty. It then clears the static flag so the next addLog starts a new thread.
 */
package com.ixmerex.charger.util.log;

class YLogWriteThread extends Thread {

    public static boolean isWriteThreadLive = false;

    @Override public void run() {
        isWriteThreadLive = true;
        while (!YLog.getLogQueue().isEmpty()) {
            try {
                YLogInfo yLogInfo = YLog.getLogQueue().poll();
                // An exception on one entry is printed and the loop moves on to the next.
                YLog.writeFile(yLogInfo.getContent(), yLogInfo.getFileName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isWriteThreadLive = false;
    }
}
