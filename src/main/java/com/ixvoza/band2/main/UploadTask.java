/*
 * Background job that posts one payload string to the upload endpoint chosen by urlType. The host
 * part of the URL can be swapped through the "band2.upload" system property. Errors from the post
 * are printed and not rethrown.
 */
package com.ixvoza.band2.main;

class UploadTask implements Runnable {
  final EventFragment host;
  private final String payload;
  /**
   * Only the values 0 to 3 are valid. Any other value makes run return without posting.
   */
  private final int urlType; // 0:glass, 1:sleep, 2:step, 3:calorie

  UploadTask(EventFragment host, int urlType, String payload) {
    this.host = host;
    this.urlType = urlType;
    this.payload = payload;
  }

  @Override
  public void run() {
    String url;
    switch (urlType) {
      case 0:
        url = "http://wristband.example/data/uploadGlassArray";
        break;
      case 1:
        url = "http://wristband.example/data/uploadSleepArray";
        break;
      case 2:
        url = "http://wristband.example/data/uploadStepArray";
        break;
      case 3:
        url = "http://wristband.example/data/uploadCalorieArray";
        break;
      default:
        return;
    }
    // 上传地址可由系统属性 band2.upload 指定，默认为原地址
    url = url.replace("http://wristband.example/", System.getProperty("band2.upload", "http://wristband.example") + "/");
    try {
      // Any exception from postForm is caught here, so a failed upload ends the task quietly.
      host.postForm(url, payload);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
