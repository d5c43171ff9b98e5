// Stand-in for Umeng's update description (com.umeng.update.UpdateResponse); no update is ever offered here.
package com.umeng.update;

public class UpdateResponse {
}
