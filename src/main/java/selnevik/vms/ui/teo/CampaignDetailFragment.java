/*
 * Shows one campaign as a web page with its title, description and like, save, delete and share
 * actions, and marks the campaign as read once it is shown. onCreateView reads whichCampaignView,
 * fromStoreDetail and campaignItem, so these fields must be set first, for example by
 * getDataFromIntent. It then registers the result receiver, builds the views and fills them
 * through initializeView and loadData, in that order. A like request travels as a network request
 * whose result comes back as a local broadcast to ResultReceiver. When the campaign was opened
 * from a store the user does not follow, save, delete and share first ask the user to follow that
 * store. onDestroy tears down the HTML5 web view and unregisters the receiver.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.customviews.HTML5WebView;
import selnevik.vms.customviews.VideoEnabledWebChromeClient;
import selnevik.vms.customviews.VideoEnabledWebView;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.SocialMediaShareActivity;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * Holds the views bound in initializeView and the campaign state read by getDataFromIntent; every
 * click handler reads these shared fields rather than its own copies.
 */
public class CampaignDetailFragment extends BaseFragment {
    View screenview = null;
    Context context = null;
    HTML5WebView webviewHTML = null;
    ProgressBar progressBar = null;
    TextView title = null;
    TextView desc = null;
    TextView date = null;
    /**
     * Selects which buttons stay visible and which delete prompt is shown; the code handles 1, 2,
     * 3, 4, 6 and 7, and the default 3 is used when no extras are supplied.
     */
    int whichCampaignView = 3;
    CampaignItem campaignItem = null;
    ImageView shareButton, deleteButton, saveImageview, divider;
    boolean fromStoreDetail = false;
    int storeId;
    /**
     * Combined with fromStoreDetail in checkIfFromStore; confirmationDialog sets it to 1 so later
     * taps skip the follow prompt.
     */
    int isStoreFollowing = 0; // 1 if following store else 0.
    Button saveButton, likeButton;
    String urlRouting = "";
    private String TAG = CampaignDetailFragment.class.getSimpleName();
    /**
     * Created only once by registerDataReceiver and set back to null in onDestroy after it is
     * unregistered.
     */
    private ResultReceiver mReceiver = null;
    /**
     * The web view and its chrome client are set up only when showNormalWebviewInCampaign is true;
     * otherwise webviewHTML displays the page.
     */
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity; the back button and delete handlers later cast it to Activity to
        // finish the screen.
        context = getActivity();
        screenview = inflater.inflate(R.layout.campaign_detail_view, null);
        GAAnalytics.addPageViewToGA(context, "Campaign Details Page");
        // Registered before any click handler exists, so the result of a like request cannot
        // arrive before something is listening for it.
        registerDataReceiver();
        // The badge is reset only when the screen was not opened from a store. For example,
        // whichCampaignView 3 always resets it, while 6 or 7 reset it only when isNudgeITApp is
        // true; the other values never do.
        if (!fromStoreDetail &&
                (whichCampaignView == 3 ||
                        (AppBasedFunctions.isNudgeITApp() && (whichCampaignView == 7 || whichCampaignView == 6)))) {
            Util.resetBadgeCount(context);
        }
        // initializeView must run before loadData, because loadData writes into title, desc, date,
        // divider and the web views that initializeView binds.
        initializeView();
        loadData();
        return screenview;
    }

    /**
     * Copies the five extras into fields. When the intent or its extras are null, the defaults
     * stay: view 3, not from a store, and a null campaign, which makes loadData do nothing.
     */
    void getDataFromIntent(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                whichCampaignView = bundle
                        .getInt("whichCampaignView");
                campaignItem = (CampaignItem) bundle
                        .getParcelable("campaingslistItem");
                storeId = bundle.getInt("storeid");
                fromStoreDetail = bundle
                        .getBoolean("fromstoredetails");
                isStoreFollowing = bundle
                        .getInt("isStoreFollowing");
            }
        }
    }


    /**
     * Fullscreen video is left first; failing that, the page steps back in its history. Returns
     * false only when neither applies, so the host can fall back to its default back behaviour.
     */
    public boolean onBackPressed() {
        if (!webChromeClient.onBackPressed()) {
            if (!webView.canGoBack()) {
                return false;
            }
            webView.goBack();
        }
        return true;
    }

    /**
     * Button visibility is set in layers: first from the per-app flags, then the app-specific back
     * button rule, and finally the per-view overrides, so later steps win over earlier ones.
     */
    void initializeView() {

        View nonVideoLayout = screenview.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) screenview.findViewById(R.id.videoLayout);
        // The loading view is handed to the chrome client along with the video and non-video
        // layouts used to switch into fullscreen video.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        saveButton = (Button) screenview.findViewById(R.id.savebutton);
        likeButton = (Button) screenview.findViewById(R.id.likebutton);
        shareButton = (ImageView) screenview.findViewById(R.id.sharebutton);
        deleteButton = (ImageView) screenview.findViewById(R.id.deletebutton);
        saveImageview = (ImageView) screenview.findViewById(R.id.saveimage);
        progressBar = (ProgressBar) screenview.findViewById(R.id.progressbar);
        webView = (VideoEnabledWebView) screenview.findViewById(R.id.webview_detail_normal);
        // Created in both branches, but its layout is attached only when the normal web view is
        // not used.
        webviewHTML = new HTML5WebView(context);
        title = (TextView) screenview.findViewById(com.facebook.R.id.title);
        desc = (TextView) screenview.findViewById(R.id.desc);
        date = (TextView) screenview.findViewById(R.id.date);
        divider = (ImageView) screenview.findViewById(R.id.divider);
        screenview.findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
        if (AppBasedFunctions.showNormalWebviewInCampaign()) {

            webView.setVisibility(View.VISIBLE);
            // Progress callbacks are left empty, so the progress bar stays visible until
            // InsideWebViewClient.onPageFinished hides it.
            webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
            {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                }
            };

            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    // Entering fullscreen ORs in the fullscreen and keep-screen-on flags and hides
                    // the system bars; leaving clears both flags with AND NOT and switches to
                    // low-profile system UI.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= 14) {
                            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    } else {
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= 14) {
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    }
                }
            });

            webView.setWebChromeClient(webChromeClient);
            // All link clicks inside the page are routed through InsideWebViewClient, which
            // decides between loading them in place and opening another app.
            webView.setWebViewClient(new InsideWebViewClient());

        } else {
            // This branch has no page-finished callback to hide the progress bar, so it is hidden
            // at once; the HTML5 layout added here is removed again in onDestroy.
            progressBar.setVisibility(View.GONE);
            RelativeLayout layout = (RelativeLayout) screenview.findViewById(R.id.nonVideoLayout);
            layout.addView(webviewHTML.getLayout());
        }

        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypefaceBold(title, saveButton);
            TypeFaceSettings.INSTANCE.setTypefaceBold(desc, null);

        }

        if (AppBasedFunctions.isLineSeparaterVisibleUnderTopBar()) {
            screenview.findViewById(targeteveryone.girmer.R.id.line_view).setVisibility(View.VISIBLE);
        }
        // Base visibility of delete, save and share comes from the per-app flags; the per-view
        // branches below may still override it.
        deleteButton.setVisibility(AppBasedFunctions.isCampaignDeleteAllowed() ? View.VISIBLE : View.GONE);
        saveImageview.setVisibility(AppBasedFunctions.isCampaignSaveAllowed() ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(AppBasedFunctions.isCampaignSocialSharingAllowed() ? View.VISIBLE : View.GONE);
        // In these apps the back button is shown only when social sharing is not allowed, so the
        // two never appear together.
        if (AppBasedFunctions.isGoCoreApp() ||
                AppBasedFunctions.isRWRacing() ||
                AppBasedFunctions.isSWEmpApp() ||
                AppBasedFunctions.isSWBrandedApp() ||
                AppBasedFunctions.isBluekensApp()) {

            screenview.findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setVisibility(
                    AppBasedFunctions.isCampaignSocialSharingAllowed() ? View.GONE : View.VISIBLE);
        }

        ((RelativeLayout) screenview.findViewById(R.id.savelayout)).setVisibility(View.GONE);

        // Per-view overrides: for 2, delete appears when saving is allowed and the save icon is
        // hidden; for 1, delete is hidden; for 4, save, delete and share are all hidden; other
        // values keep the per-app settings.
        if (whichCampaignView == 2) {

            if (AppBasedFunctions.isCampaignSaveAllowed()) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            saveImageview.setVisibility(View.GONE);
        } else if (whichCampaignView == 1) {

            deleteButton.setVisibility(View.GONE);
        } else if (whichCampaignView == 4) {

            saveImageview.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        // For this app the visible title moves to the header: the title field is pointed at
        // header_title_1 with an all-caps filter, so loadData writes the name there while the
        // original title view stays invisible.
        if (AppBasedFunctions.isDigisApp()) {
            ((ImageView) screenview.findViewById(R.id.i_qey_button)).setVisibility(View.VISIBLE);
            ((RelativeLayout) screenview.findViewById(R.id.headeroption2)).setVisibility(View.VISIBLE);
            ((TextView) screenview.findViewById(com.facebook.R.id.title)).setVisibility(View.INVISIBLE);

            title = (TextView) screenview.findViewById(R.id.header_title_1);
            ((TextView) screenview.findViewById(R.id.header_title_1)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        }
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                likeCampaign();
            }
        });
        // When opened from an unfollowed store, saving goes through confirmationDialog with
        // secondary action 2, so the store is followed before the campaign is saved.
        saveImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkIfFromStore()) {
                    confirmationDialog(1, 2,
                            Util.getStoreOperationConfirmationString(1));
                } else {
                    saveCampaign();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkIfFromStore()) {
                    confirmationDialog(1, 2,
                            Util.getStoreOperationConfirmationString(1));
                } else {
                    saveCampaign();
                }
            }
        });
        // Secondary action 0 makes the follow confirmation continue into the delete confirmation
        // dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkIfFromStore()) {
                    confirmationDialog(1, 0,
                            Util.getStoreOperationConfirmationString(1));
                } else {
                    deleteConfirmation();
                }
            }
        });
        // Secondary action 3 makes the follow confirmation continue into shareCampaign.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (checkIfFromStore()) {
                    confirmationDialog(1, 3,
                            Util.getStoreOperationConfirmationString(1));
                } else {
                    shareCampaign();
                }
            }
        });

        // Finishes the hosting activity with no transition animation instead of leaving through
        // the back stack.
        screenview.findViewById(targeteveryone.girmer.R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The raw URL is preferred over cUrl. For example, if the raw URL is empty and cUrl is set,
     * cUrl is loaded. Without a connection only a toast appears and nothing loads, but the title,
     * description and read status below are still updated.
     */
    void loadData() {
        if (campaignItem != null) {
            if (campaignItem.getcRawUrl() != null && campaignItem.getcRawUrl().length() > 0) {
                if (!CommonFunctions.isInternetConnectionAvaliable(context, false)) {
                    UIUtil.showToast(context, R.string.check_internet_settings, Toast.LENGTH_SHORT);
                } else {

                    if (AppBasedFunctions.showNormalWebviewInCampaign()) {
                        webView.loadUrl(campaignItem.getcRawUrl());
                    } else {
                        webviewHTML.loadUrl(campaignItem.getcRawUrl());
                    }
                }
            } else if (campaignItem.getcUrl() != null && campaignItem.getcUrl().length() > 0) {
                if (!CommonFunctions.isInternetConnectionAvaliable(context, false)) {
                    UIUtil.showToast(context, R.string.check_internet_settings, Toast.LENGTH_SHORT);
                } else {

                    if (AppBasedFunctions.showNormalWebviewInCampaign()) {
                        webView.loadUrl(campaignItem.getcUrl());
                    } else {
                        webviewHTML.loadUrl(campaignItem.getcUrl());
                    }

                }
            }

            // A name that is empty after trimming falls back to the generic campaign string.
            if (campaignItem.getcName() != null && campaignItem.getcName().trim().length() > 0) {
                title.setText(campaignItem.getcName().trim());
            } else {
                title.setText(R.string.campaign_string);
            }

            // The divider is shown or hidden together with the description, and an absent
            // description also clears any old text.
            if (campaignItem.getcDesc() != null && campaignItem.getcDesc().trim().length() > 0) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(campaignItem.getcDesc().trim());
                divider.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                desc.setText("");
            }
            // These app checks run after the generic description handling, so their visibility
            // settings replace it. In this branch the sender name is written into the description
            // but hidden, and the date view shows the relative time since the start date, or
            // nothing when that text is empty.
            if (AppBasedFunctions.isBluekensApp()) {
                desc.setText(campaignItem.getSenderName());
                desc.setVisibility(View.GONE);
                date.setVisibility(View.VISIBLE);
                String timeAgo = CalendarUtil.getDaysDiffrenceTO(campaignItem.getStartDate());
                if (timeAgo != null && timeAgo.length() > 0) {
                    date.setText(timeAgo);
                } else {
                    date.setText("");
                }
                desc.setAllCaps(true);
                date.setAllCaps(true);
            } else if (AppBasedFunctions.isGoCoreApp()) {

                divider.setVisibility(View.GONE);
            } else if (AppBasedFunctions.isNudgeITApp()) {

                divider.setVisibility(View.GONE);
            } else if (AppBasedFunctions.isLingerieApp()) {

                divider.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
            }
            // For this app the item's own share flag decides: only the value 1 shows the share
            // button, overriding what initializeView set.
            if (AppBasedFunctions.isSamsungApp()) {
                shareButton.setVisibility(campaignItem.getIsShareEnabled() == 1 ? View.VISIBLE : View.GONE);
            }

            // Sets status kind 3 to 1 for this campaign id only if it is not already set, and
            // broadcasts the id so other screens can react; a repeat visit sends no second
            // broadcast.
            if (!ContentProviderManager.getCampaignStatus(context, campaignItem.getId() + "", 3)) {

                ContentProviderManager
                        .campaignIdStatusUpdate(
                                context,
                                campaignItem.getId() + "",
                                3, 1);
                Intent intent = new Intent(
                        "filter.camapignsread");
                intent.putExtra("campaignid", campaignItem.getId());
                UtilityFuncsKt.sendLocalBroadcast(context, intent);

            }
        }
    }

    /**
     * The result of insertSavedCampaigns picks the message: true shows the saved toast, and false
     * shows the already-saved toast.
     */
    void saveCampaign() {
        if (ContentProviderManager
                .insertSavedCampaigns(context, campaignItem, true)) {
            UIUtil.showToast(context, R.string.campaign_saved_successfully);
        } else {
            UIUtil.showToast(context, R.string.campaign_already_saved);
        }
    }

    /**
     * Sharing prefers cUrl over the raw URL, the reverse of loadData, and trims before checking,
     * so a whitespace-only URL counts as empty here. With neither URL set, only an error toast is
     * shown.
     */
    void shareCampaign() {

        if (campaignItem.getcUrl() != null && campaignItem.getcUrl().trim().length() > 0) {
            Intent socialSharingIntent = new Intent(context, SocialMediaShareActivity.class);
            socialSharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            socialSharingIntent.putExtra("share_message_link", campaignItem.getcUrl());
            socialSharingIntent.putExtra("share_message_text", campaignItem.getcName());
            socialSharingIntent.putExtra("share_picture_link", campaignItem.getImage());
            startActivity(socialSharingIntent);
        } else if (campaignItem.getcRawUrl() != null && campaignItem.getcRawUrl().trim().length() > 0) {
            Intent socialSharingIntent = new Intent(context, SocialMediaShareActivity.class);
            socialSharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            socialSharingIntent.putExtra("share_message_link", campaignItem.getcRawUrl());
            socialSharingIntent.putExtra("share_message_text", campaignItem.getcName());
            socialSharingIntent.putExtra("share_picture_link", campaignItem.getImage());
            startActivity(socialSharingIntent);
        } else {
            UIUtil.showToast(context, R.string.share_campaignerror, Toast.LENGTH_SHORT);
        }

    }

    /**
     * The title parameter is a string resource id. The no button is hidden and cancel only
     * dismisses. Yes acts only when action is 1: it follows the store and then runs the secondary
     * action. For example, a delete tap from an unfollowed store gives (1, 0), which follows the
     * store and then opens the delete confirmation.
     */
    void confirmationDialog(final int action, final int secAction, int title) {
        final Dialog dialog = UIUtil.showTeoAlertWindow(context);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        ((TextView) dialog.findViewById(R.id.alert_title))
                .setText(title);
        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
        ((Button) dialog.findViewById(R.id.btn_no)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.btn_cancel)).setVisibility(View.VISIBLE);

        ((Button) dialog.findViewById(R.id.btn_cancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ((Button) dialog.findViewById(R.id.btn_yes))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (action == 1) {
                            // Marked as following locally before and regardless of the API
                            // outcome, so checkIfFromStore returns false from now on.
                            isStoreFollowing = 1;
                            callFollowStoreApi(true);
                            if (secAction == 0)
                                deleteConfirmation();
                            else if (secAction == 2)
                                saveCampaign();
                            else if (secAction == 3)
                                shareCampaign();

                        }
                    }
                });
        dialog.show();
    }

    /**
     * True only when the screen came from a store detail and the store is not followed; every
     * other combination lets actions run directly.
     */
    boolean checkIfFromStore() {
        if (fromStoreDetail && isStoreFollowing == 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows a progress dialog that stays until ResultReceiver gets the like result or fails while
     * handling it. The request data is a linked chain of ReferenceId nodes ending in null: a
     * leading identifier, then the campaign id and the unique id, each followed by a name string.
     */
    void likeCampaign() {
        UIUtil.showProgressDialog(context, "", "", true, null);
        String uniqueId = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");

        ReferenceId refId = new ReferenceId("id.likecampaign"
                , new ReferenceId("" + campaignItem.getId()
                , new ReferenceId("campaignid"
                , new ReferenceId(uniqueId
                , new ReferenceId("uniqueRegisteredId", null)))));

        // The result is delivered as a local broadcast with the action that registerDataReceiver
        // listens for.
        Util.commonFunctionToCreateTEORequest(context, refId, "/InsertPopularCampaigns",
                "filter.likecampaign", null, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only for this app, and only when the stored flag is true, a broadcast tells the header
        // to stop showing campaign info.
        if (AppBasedFunctions.isNudgeITApp()) {
            if (PreferenceUtility.getPrefsForTOAppBoolean(context, "campaigninfoshow")) {
                Intent showHeaderinfo = new Intent("filter.showheaderinfo");
                showHeaderinfo.putExtra("showcampaigninfo", false);
                UtilityFuncsKt.sendLocalBroadcast(context, showHeaderinfo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only the HTML5 view is detached and destroyed here; errors are caught and logged so
            // the receiver below is still unregistered.
            if (!AppBasedFunctions.showNormalWebviewInCampaign()) {
                RelativeLayout layout = (RelativeLayout) screenview.findViewById(R.id.nonVideoLayout);
                layout.removeAllViews();
                webviewHTML.cancelPendingInputEvents();
                webviewHTML.destroy();
            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
        UtilityFuncsKt.unregisterLocalBroadcast(context, mReceiver);
        // Cleared so that a later registerDataReceiver call would create and register a new
        // receiver.
        mReceiver = null;
    }

    /**
     * The prompt text depends on the view: 3, 6 and 7 each have their own text, and any other
     * value uses the default one.
     */
    void deleteConfirmation() {
        final Dialog dialog = UIUtil.showTeoAlertWindow(context);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        if (whichCampaignView == 3) {
            ((TextView) dialog.findViewById(R.id.alert_title))
                    .setText(R.string.confirmartion_for_delete);
        } else if (whichCampaignView == 6) {
            ((TextView) dialog.findViewById(R.id.alert_title))
                    .setText(R.string.confirmartion_for_delete_survey);
        } else if (whichCampaignView == 7) {
            ((TextView) dialog.findViewById(R.id.alert_title))
                    .setText(R.string.confirmartion_for_delete_completed_survey);
        } else {
            ((TextView) dialog.findViewById(R.id.alert_title))
                    .setText(R.string.confirmartion_for_delete1);
        }


        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
        ((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);

        ((Button) dialog.findViewById(R.id.btn_no))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ((Button) dialog.findViewById(R.id.btn_yes))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The delete is keyed by both the view type and the campaign id;
                        // afterwards the screen closes, since the campaign it shows no longer
                        // exists.
                        ContentProviderManager.deleteCampaign(context,
                                whichCampaignView, campaignItem.getId());
                        UIUtil.showToast(context, R.string.campaign_deleted_successfully);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                });

        dialog.show();
    }

    /*
     * called for storeFollowUnfollow functionality
     */
    void callFollowStoreApi(boolean followStoreTo) {
        Util.callToFollowUnfollowStore(context, storeId, followStoreTo);
    }

    /**
     * The null check keeps repeated calls from registering a second receiver; the only action it
     * listens for is the like result.
     */
    public void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.likecampaign");
            UtilityFuncsKt.registerLocalBroadcast(context, mReceiver, intentFilter);
        }
    }

    /**
     * Handles like results; a broadcast without extras or without a parsed response is ignored.
     */
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent intent) {
            LogUploader.addLog(TAG, "onReceive()  action: " + intent.getAction());
            try {
                // The kill action is skipped, although the filter registered here only carries the
                // like action.
                if (!intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        VMSCParsedResponse messageMetaData = null;
                        messageMetaData = (VMSCParsedResponse) bundle
                                .getParcelable("resultMetaData");

                        if (messageMetaData != null) {

                            if (intent.getAction().equalsIgnoreCase("filter.likecampaign")) {
                                UIUtil.cancelProgressDialog(context);
                                // Success requires both a SUCCESS response code and a NO_ERROR
                                // error code; any other combination goes to the shared error
                                // dialog handling.
                                if (VMSCResponseStatus.SUCCESS == messageMetaData
                                        .getResponseCode()
                                        && NetworkStatus.NO_ERROR == messageMetaData
                                        .getErrorCode()) {
                                    UIUtil.showToast(context,R.string.campaign_liked_successfully);
                                } else {
                                    Util.handleErrorDialogs(context, messageMetaData);
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Failures while handling a result are logged and the progress dialog is
                // cancelled. The broadcast is otherwise ignored.
                LogUploader.addLog(TAG, e);
                UIUtil.cancelProgressDialog(context);
            }
        }

    }

    /**
     * Decides, for each link followed inside the normal web view, whether it stays in the page or
     * is opened by another app.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUploader.addLog(TAG, "Campaign Detail Page Url : " + url);

            try {
                // A URL that contains any fragment in this fixed set stays inside the web view.
                // The first fragment is matched as written, and the others are matched against the
                // lower-cased URL.
                if (url != null && (url.contains("/web-template/leadform/thank-you.php") || url.toLowerCase().contains(".targeteveryone.com") || url.toLowerCase().contains("bit.ly") || url.toLowerCase().contains("mobisite.aspx") || url.toLowerCase().contains("teo.as"))) {
                    view.loadUrl(url);
                    return true;
                } else {

                    // Every other URL is handed to whatever app handles a view intent; if none
                    // exists, the catch below logs it and shows an error toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // no app can open the link
                LogUploader.addLog(TAG, "Call failed : " + e.getMessage());
                UIUtil.showToast(context, R.string.website_open_error);
            } catch (Exception e) {
                LogUploader.addLog(TAG, e.getMessage());
            }
            // Always returns true, so the web view never loads a URL on its own; pages change only
            // through the explicit loadUrl call above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden only here, because the chrome client's progress callback
            // does nothing.
            progressBar.setVisibility(View.GONE);
        }
    }

}
