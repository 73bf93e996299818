package selnevik.vms.ui.teo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.mediaplayer.MediaPlayerService;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The track list of the player screen (MusicTrackPlayActivity): the tracks of a speech from the
 * server ("speechid"; reply filter.getmusictracks), the tracks downloaded for offline use
 * ("offlinetracks") or the playlist ("playlisttracks"); the last two are read from the device and
 * answered as a reply of filter.getofflinetracks or filter.getplaylisttracks. The activity hands
 * each reply back through loadData or onrefreshComplete. A tap plays the track
 * (filter.playaudioselected); the icon at a row's end downloads it (filter.startdownload) and
 * shows a check once it is downloaded, with the progress beside it meanwhile. The track playing
 * is shown in the app's colour. The player's next and previous go through the list shown. A
 * playlist opened on a track ("playtrackData") plays it once the list is there.
 */
public class MusicTracksFragment extends ListScreenFragment<TrackItem> {

    String speechId = "";
    String speakerImage = "";
    boolean offlineTracks = false;
    boolean playlistTracks = false;
    TrackItem autoPlayTrack = null;
    int playingTrackId = -1;

    @Override
    void readArguments(Bundle arguments) {
        speechId = arguments.getString("speechid", "");
        speakerImage = arguments.getString("speakerimage", "");
        offlineTracks = arguments.getBoolean("offlinetracks", false);
        playlistTracks = arguments.getBoolean("playlisttracks", false);
        autoPlayTrack = arguments.getParcelable("playtrackData");
        GAAnalytics.addPageViewToGA(context, offlineTracks ? "Offline Tracks" : playlistTracks ? "Playlist" : "Tracks");
    }

    @Override
    boolean isRefreshable() {
        return !offlineTracks && !playlistTracks;
    }

    @Override
    void fetchData(boolean pullToRefresh) {
        if (offlineTracks || playlistTracks) {
            // Both lists are on the device: they are answered at once, as a reply would be.
            VMSCParsedResponse vpr = new VMSCParsedResponse();
            vpr.setReqId(new ReferenceId(offlineTracks ? "id.getofflinetracks" : "id.getplaylisttracks", null));
            vpr.setResponseCode(VMSCResponseStatus.SUCCESS);
            vpr.setErrorCode(NetworkStatus.NO_ERROR);
            vpr.setData(offlineTracks ? readOfflineTracks() : ContentProviderManager.getPlaylistTracks(context, -1));
            Intent intent = new Intent(offlineTracks ? "filter.getofflinetracks" : "filter.getplaylisttracks");
            intent.putExtra("resultMetaData", vpr);
            UtilityFuncsKt.sendLocalBroadcast(context, intent);
        } else {
            Util.commonFunctionToCreateTEORequest(context, buildRequest("id.getmusictracks", pullToRefresh, speechId, "speechid"),
                    "/GetTrackListBySpeechId", "filter.getmusictracks", null, null);
        }
    }

    /**
     * The tracks of the offline table, the ones still downloading included.
     */
    private TracksListData readOfflineTracks() {
        TracksListData tracks = new TracksListData();
        Cursor cursor = Databasehelper.getInstance(context).getReadableInstance(context)
                .query("OfflineAudio", null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                TrackItem track = new TrackItem(cursor.getInt(cursor.getColumnIndex("trackid")));
                track.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                track.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                track.setSpeechId(cursor.getInt(cursor.getColumnIndex("speechid")));
                track.setSpeakerId(cursor.getInt(cursor.getColumnIndex("speakerid")));
                track.setTrackUrl(cursor.getString(cursor.getColumnIndex("trackurl")));
                track.setChapterName(cursor.getString(cursor.getColumnIndex("chaptername")));
                track.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryname")));
                track.setSpeakerName(cursor.getString(cursor.getColumnIndex("speakername")));
                track.setSpeechName(cursor.getString(cursor.getColumnIndex("speechname")));
                track.setCreatedDate(cursor.getString(cursor.getColumnIndex("createddate")));
                track.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                track.setTrackLength(cursor.getString(cursor.getColumnIndex("tracklength")));
                tracks.addItem(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    public void loadData(VMSCParsedResponse vpr) {
        onrefreshComplete(vpr);
        TracksListData tracks = (TracksListData) vpr.getData();
        setItems(tracks == null ? null : tracks.getList());
        MediaPlayerService.setTrackList(totalData);
        if (autoPlayTrack != null) {
            playTrack(autoPlayTrack);
            autoPlayTrack = null;
        }
    }

    public void onrefreshComplete(VMSCParsedResponse vpr) {
        progressViewLayout.setVisibility(View.GONE);
        if (ReferenceIdUtil.isIdPresentInRefrenceId(vpr.getReqId(), "calledfrompulltorefresh")) {
            listView.onRefreshComplete();
        }
        setListviewEmptyView(mAdapter.getCount() > 0);
    }

    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the track playing, or no track when clear is true.
     */
    public void updatePlayedAdapter(TrackItem item, boolean clear) {
        playingTrackId = (clear || item == null) ? -1 : item.getTrackId();
        mAdapter.notifyDataSetChanged();
    }

    public void updateDownloadProgress(TrackItem track) {
        int index = totalData.indexOf(track);
        if (index != -1) {
            totalData.get(index).setProgress(track.getProgress());
            mAdapter.notifyDataSetChanged();
        }
    }

    void playTrack(TrackItem track) {
        Intent intent = new Intent("filter.playaudioselected");
        intent.putExtra("trackData", track);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    @Override
    void bindRow(View row, final TrackItem item) {
        ((TextView) row.findViewById(R.id.title)).setTextColor(getResources().getColor(
                item.getTrackId() == playingTrackId ? R.color.app_color : R.color.list_title_color));
        boolean downloaded = ContentProviderManager.getTrackStatus(context, item.getTrackId()) == ContentProviderManager.TRACK_DOWNLOADED;
        TextView progress = (TextView) row.findViewById(R.id.count);
        progress.setVisibility(!downloaded && item.getProgress() > 0 && item.getProgress() < 100 ? View.VISIBLE : View.GONE);
        progress.setText(item.getProgress() + "%");
        ImageView download = (ImageView) row.findViewById(R.id.arrow);
        download.setImageResource(downloaded ? R.drawable.checkmark : R.drawable.download_track);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("filter.startdownload");
                intent.putExtra("trackData", item);
                UtilityFuncsKt.sendLocalBroadcast(context, intent);
            }
        });
    }

    @Override
    String getRowTitle(TrackItem item) {
        return item.getChapterName();
    }

    @Override
    String getRowDesc(TrackItem item) {
        return playlistTracks || offlineTracks ? item.getSpeakerName() + " - " + item.getSpeechName() : item.getTrackLength();
    }

    @Override
    String getRowImage(TrackItem item) {
        return playlistTracks || offlineTracks ? item.getSpeakerThumbnail() : speakerImage;
    }

    @Override
    void onRowClick(TrackItem item) {
        playTrack(item);
    }

    @Override
    int getEmptyText() {
        return playlistTracks ? R.string.no_playlist_available : R.string.no_track;
    }
}
