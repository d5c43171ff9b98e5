// Stand-in for the video SDK's album list (com.letv.android.sdk.bean.AlbumList).
package com.letv.android.sdk.bean;

import java.util.ArrayList;

public class AlbumList extends ArrayList<AlbumNew> {
}
