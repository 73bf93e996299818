/*
 * Fills the shared list screen with videos: readArguments logs the page, fetchData asks the server
 * for the partner's list, onBroadcast hands the reply's items to showReply, and the row getters
 * map each TrackItem onto title, category and picture. Playback is left to a separate activity,
 * which gets only the item's URL.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.ui.VideoPlayActivity;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

/**
 * The videos (drawer module 35): the partner's videos from the server (/GetVideoList, reply
 * filter.getvideolist), each with its picture, title and category. A tap plays the video in
 * VideoPlayActivity.
 */
public class MusicVideoFragment extends ListScreenFragment<TrackItem> {

    @Override
    void readArguments(Bundle arguments) {
        GAAnalytics.addPageViewToGA(context, "Videos");
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        // The partner id kept in preferences goes into the request under the key partnerIdData,
        // just as the other lists pass a store or speech id.
        Util.commonFunctionToCreateTEORequest(context, buildRequest("id.getmusicvideos", pullToRefresh,
                PreferenceUtility.getPrefsForTOApp(context, "prefuniquepartnerid"), "partnerIdData"),
                "/GetVideoList", "filter.getvideolist", null, null);
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.getvideolist"};
    }

    @Override
    void onBroadcast(Intent intent) {
        VMSCParsedResponse vpr = intent.getParcelableExtra("resultMetaData");
        // A reply with no data gives showReply a null list rather than calling getList on null.
        TracksListData videos = (TracksListData) vpr.getData();
        showReply(vpr, videos == null ? null : videos.getList());
    }

    @Override
    String getRowTitle(TrackItem item) {
        // Videos reuse TrackItem, so the chapter name serves as the video's title.
        return item.getChapterName();
    }

    @Override
    String getRowDesc(TrackItem item) {
        return item.getCategoryName();
    }

    @Override
    String getRowImage(TrackItem item) {
        return item.getThumbnail();
    }

    @Override
    void onRowClick(TrackItem item) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("video_url", item.getTrackUrl());
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_videos_available;
    }
}
