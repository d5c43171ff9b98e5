// Stand-in for the video SDK's album bean (com.letv.android.sdk.bean.AlbumNew); nothing reads its fields.
package com.letv.android.sdk.bean;

public class AlbumNew {
}
