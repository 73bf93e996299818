/*
 * Shows one store's details in a scrolling page: a header image or image strip, description,
 * contact rows, opening hours, social links, a map, follow and favourite controls, and buttons to
 * the store's campaigns, stamp cards and loyalty cards. Setup runs in a fixed order: a constructor
 * inflates the layout and hides it, initialiseView() looks up the children, styles them per app
 * flavour and wires this class as their click listener, and setStoreData() fills them from the
 * StoreItem given through setsItem(). The Google map is requested asynchronously, so both
 * onMapReady() and setStoreData() try to place the marker. onClick() turns taps into dial, mail,
 * map, browser and in-app screen intents, and toggles follow and favourite state through shared
 * utilities. The inner TwoWayAdapter feeds the horizontal image strip used when the store lists
 * other than exactly one image.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import selnevik.vms.customviews.AspectImageView;
import selnevik.vms.customviews.TwoWayView;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.staggeredview.ImageLoader;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StoreHours;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoreUrl;
import selnevik.vms.util.ApiLevelCheckerUtil;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ScreenDimensions;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import targeteveryone.teo.R;

/**
 * One listener serves every clickable child; onClick() dispatches on the view id, so a new
 * clickable view needs both a setOnClickListener(this) in initialiseView() and a case in
 * onClick().
 */
public class StoreDetailView extends RelativeLayout implements OnClickListener, OnMapReadyCallback {
	/**
	 * Handed to the stamp card fragment's setPage() when the left page arrow is tapped; it stays
	 * empty unless a caller assigns it.
	 */
	public String viewTag = "";
	/**
	 * Created in create() and shared by the single header thumbnail in setGallery() and by every
	 * gallery cell, which fall back to it when no cached thumbnail bitmap is found on disk.
	 */
	public ImageLoader imageLoader;
	/**
	 * Created in initialiseView(); setGallery() creates a new one only if this is still null.
	 */
	TwoWayAdapter imageAdapter = null;
	TwoWayView imageListView = null;

	RelativeLayout headerView = null;
	ImageView leftArrow;
	ImageView rightArrow;
	Button pageArrowLeft;
	AspectImageView store_thumb;
	TextView headerTitle;
	Button camapign;
	Button stamps;
	Button cards;
	CheckBox star_image;
	CheckBox star_image_1;
	RelativeLayout fav_layout, fav_layout_1;
	View campaign_view;
	View stamps_view;
	View loyalty_view;
	LinearLayout mAppLinks = null;

	Button followbutton, followButton1;
	TextView title;
	TextView name_view_1;
	TextView descitpion;
	View address;
	View phone;
	View contactPhone;
	View email;
	View name;
	View web;
	View facebook;
	View twitter;
	View linkdln;
	View youtube;
	View instagram;
	/**
	 * Root returned by the inflation in create(); almost every child lookup in this class goes
	 * through it.
	 */
	View view = null;
	private String TAG = StoreDetailView.class.getSimpleName();
	/**
	 * Used for inflation, resources and starting activities; several paths cast it to Activity,
	 * FragmentActivity or StoreDetailActivity, so it is expected to be the hosting activity.
	 */
	Context context;
	View monday;
	View tuesday;
	View wednesday;
	View thursday;
	View friday;
	View saturday;
	View sunday;
	View weekdays;
	View weekends;
	View specialHours;
	View openAppView;

	LinearLayout personInfo;
	LinearLayout mapLayout;
	Button mapButton;
	LinearLayout socialLayout;
	LinearLayout openingHoursLayout;
	RelativeLayout gallery_view;
	LinearLayout buttonLayout;
	LinearLayout externalStoreLayout;
	LinearLayout followLayout;
	LinearLayout sp_opening_hrs_days_view, sp_opening_hrs_hours_view, sp_opening_hrs_view;
	LinearLayout socialMediaHorizontalView, socialMediaVerticalView;

	/**
	 * Null until onMapReady() delivers it; setUpMap() and setStoreData() check for null before
	 * touching it.
	 */
	GoogleMap map;
	/**
	 * Set only by the Fragment constructor, and only when that fragment is a
	 * StampCardDetailViewFragment; while null, the left page arrow does nothing.
	 */
	StampCardDetailViewFragment sFrag = null;
	/**
	 * Store id read from the profile in create() when profileMyStoreFeature() is on, otherwise -1;
	 * setStoreData() compares it only when it is above 0, so -1 and 0 never hide anything.
	 */
	int profileStoreId = -1;
	/**
	 * Stays -1 until the user taps the external store row built in setStoreData(), which stores
	 * the parsed id here before requesting that store.
	 */
	int externalStoreId = -1;

	/**
	 * Used when the view is declared in a layout file; no fragment is known on this path, so sFrag
	 * stays null.
	 */
	public StoreDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		create();
	}

	/**
	 * Store being shown. It must be set before setStoreData() and before any tap reaches
	 * onClick(), since nearly every onClick() branch reads from it.
	 */
	private StoreItem sItem = null;
	/**
	 * When true, setStoreData() hides both follow controls, the same as it does for a super store.
	 */
	private boolean isSubStoreList = false;

	public StoreItem getsItem() {
		return sItem;
	}

	/**
	 * Only stores the reference; nothing on screen changes until setStoreData() is called
	 * afterwards.
	 */
	public void setsItem(StoreItem sItem) {
		this.sItem = sItem;
	}

	public boolean isSubStoreList() {
		return isSubStoreList;
	}

	public void setSubStoreList(boolean isSubStoreList) {
		this.isSubStoreList = isSubStoreList;
	}

	public int getExternalStoreId() {
		return externalStoreId;
	}

	/**
	 * Replaces the context used by this view's own handlers; the ImageLoader and the adapter keep
	 * the context they were created with.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * create() runs before the fragment check, so the layout already exists, still hidden, when
	 * sFrag is assigned.
	 */
	public StoreDetailView(Context context, Fragment fragment) {
		super(context);
		this.context = context;
		create();
		if (fragment instanceof StampCardDetailViewFragment) {
			sFrag = (StampCardDetailViewFragment) fragment;
		}
	}

	/**
	 * The store page shown beside its stamp card: the buttons to the store's stamp cards would
	 * only lead back there, so they are hidden. Runs after initialiseView().
	 */
	public void fromStamps() {
		// Both fields are filled by initialiseView(); calling this earlier throws a
		// NullPointerException.
		stamps.setVisibility(View.GONE);
		stamps_view.setVisibility(View.GONE);
	}

	/**
	 * Requests one store's details through the shared request helper; the reply is handled outside
	 * this class. iSStore selects the filter name: true for a regular store, false when the
	 * external store row built in setStoreData() asks for a partner store.
	 */
	public void fetchDataFromServer(int storeId, boolean showprogressdialog, boolean iSStore) {
		// The progress dialog is opened here, and nothing in this class closes it, so whoever
		// handles the reply must dismiss it.
		if (showprogressdialog) {
			UIUtil.showProgressDialog(context, "", "", true, null);
		}
		// Reads the user's stored unique id under the preference key shown; it becomes one link of
		// the request chain below.
		String uid = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");

		// Each new ReferenceId wraps the previous one, so read from its head the chain is
		// id.getstore, the store id, storeidmetadata, the user id, then uniqueRegisteredId ending
		// in null. With storeId 42 the second link holds "42", made by the empty-string
		// concatenation.
		ReferenceId rset = new ReferenceId("uniqueRegisteredId", null);
		rset = new ReferenceId(uid, rset);
		rset = new ReferenceId("storeidmetadata", rset);
		rset = new ReferenceId("" + storeId, rset);
		rset = new ReferenceId("id.getstore", rset);

		// The same endpoint serves both kinds of request; only the filter name passed as the
		// fourth argument differs.
		Util.commonFunctionToCreateTEORequest(context, rset, "/GetStoresDetailByStoreId", iSStore ? "filter.getstore" : "filter.getExternalstore", null, null);

	}

	/**
	 * Called from both constructors. It inflates the layout and hides the scroll view and header,
	 * so no half-filled page shows before initialiseView() makes them visible again.
	 */
	private void create() {
		// Hardware acceleration is switched on for the whole window, and only when the context is
		// a StoreDetailActivity and the API level check passes; other hosts keep their own window
		// flags.
		if (ApiLevelCheckerUtil.isApiBuildGreaterThanEqualtoHoneyComb() && context instanceof StoreDetailActivity) {
			((StoreDetailActivity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// With attachToRoot set to true, inflate() returns the root that was passed in, so view
		// refers to this layout itself and the inflated children become its children.
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_detail_view, this, true);
		((ScrollView) view.findViewById(R.id.storescrollview)).setVisibility(View.GONE);

		((RelativeLayout) view.findViewById(R.id.header_view)).setVisibility(View.GONE);
		// One loader per view instance; the image strip and the single thumbnail both use it.
		imageLoader = new ImageLoader(context);

		// Profile lookup happens once here; a later profile change is not seen until a new view is
		// created.
		if (AppBasedFunctions.profileMyStoreFeature()) {
			profileStoreId = ContentProviderManager.readStoreIdFromProfile(context);
		}

		// findViewById() on this view reaches the same inflated children as view.findViewById(),
		// since the two refer to the same layout.
		if (AppBasedFunctions.isDigisApp()) {
			ImageView mkeyimg = (ImageView) findViewById(R.id.i_qey_button);
			mkeyimg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Must run once after construction and before setStoreData(): it caches child views, applies
	 * flavour styling and installs click listeners. Every step sits in one try block, so an
	 * exception ends the setup at that step and is only logged, and fields assigned after it stay
	 * null.
	 */
	public void initialiseView() {
		try {
			((ScrollView) view.findViewById(R.id.storescrollview)).setVisibility(View.VISIBLE);

			((RelativeLayout) view.findViewById(R.id.header_view)).setVisibility(View.VISIBLE);
			// These lookups only cache references; texts and visibility are set further down or by
			// setStoreData().
			rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
			leftArrow = (ImageView) view.findViewById(R.id.left_arrow);

			headerTitle = (TextView) view.findViewById(R.id.header_title);

			store_thumb = (AspectImageView) view.findViewById(R.id.store_thumb);

			camapign = (Button) view.findViewById(R.id.campaign_button);
			stamps = (Button) view.findViewById(R.id.stamps_button);
			cards = (Button) view.findViewById(R.id.cards_button);
			followbutton = (Button) view.findViewById(R.id.btnFollowUnfollow);
			followButton1 = (Button) view.findViewById(R.id.follow_button);
			mapButton = (Button) view.findViewById(R.id.map_button);

			star_image = (CheckBox) view.findViewById(R.id.star_image);
			star_image_1 = (CheckBox) view.findViewById(R.id.star_image_1);
			mAppLinks = (LinearLayout) view.findViewById(R.id.app_links);
			fav_layout = (RelativeLayout) view.findViewById(R.id.fav_layout);
			fav_layout_1 = (RelativeLayout) view.findViewById(R.id.fav_layout_1);

			campaign_view = view.findViewById(R.id.campaign_view);
			stamps_view = view.findViewById(R.id.stamps_view);
			loyalty_view = view.findViewById(R.id.loyalty_view);
			headerView = (RelativeLayout) view.findViewById(R.id.header_view);

			pageArrowLeft = (Button) view.findViewById(R.id.page_arrow_left);

			descitpion = (TextView) view.findViewById(R.id.desc);

			title = (TextView) view.findViewById(R.id.title);
			address = view.findViewById(R.id.address_view);
			phone = view.findViewById(R.id.phone_view);
			contactPhone = view.findViewById(R.id.contact_phone_view);
			email = view.findViewById((R.id.email_view));
			name = view.findViewById((R.id.name_view));
			name_view_1 = (TextView) view.findViewById((R.id.name_view_1));
			web = view.findViewById(R.id.web_view);

			weekdays = view.findViewById(R.id.weekdays);
			monday = view.findViewById(R.id.monday);
			tuesday = view.findViewById(R.id.tuesday);
			wednesday = view.findViewById(R.id.wednesday);
			thursday = view.findViewById(R.id.thursday);
			friday = view.findViewById(R.id.friday);
			saturday = view.findViewById(R.id.saturday);
			sunday = view.findViewById(R.id.sunday);
			weekends = view.findViewById(R.id.weekends);
			specialHours = view.findViewById(R.id.special_hrs);
			// Horizontal mode takes the icon ids and vertical mode the row ids for the same five
			// fields; onClick() lists both ids for each network, so either set dispatches the same
			// way.
			if (AppBasedFunctions.ifSocialShareHorizontalInStoreDetail()) {
				facebook = view.findViewById(R.id.fb_icon);
				twitter = view.findViewById(R.id.tw_icon);
				linkdln = view.findViewById(R.id.lnk_icon);
				youtube = view.findViewById(R.id.youtube_icon);
				instagram = view.findViewById(R.id.instagram_icon);
			} else {
				facebook = view.findViewById(R.id.fb_view);
				twitter = view.findViewById(R.id.tw_view);
				linkdln = view.findViewById(R.id.linkdn_view);
				youtube = view.findViewById(R.id.youtube_view);
				instagram = view.findViewById(R.id.instagram_view);
			}

			personInfo = (LinearLayout) view.findViewById(R.id.person_info);
			mapLayout = (LinearLayout) view.findViewById(R.id.map_view);

			openingHoursLayout = (LinearLayout) view.findViewById(R.id.opening_hours);
			socialLayout = (LinearLayout) view.findViewById(R.id.social_share);
			gallery_view = (RelativeLayout) view.findViewById(R.id.gallery_view);
			buttonLayout = (LinearLayout) view.findViewById(R.id.button_view);
			followLayout = (LinearLayout) view.findViewById(R.id.follow_view);

			externalStoreLayout = (LinearLayout) view.findViewById(R.id.external_store_view);

			sp_opening_hrs_days_view = (LinearLayout) view.findViewById(R.id.sp_opening_hrs_days_view);
			sp_opening_hrs_hours_view = (LinearLayout) view.findViewById(R.id.sp_opening_hrs_hours_view);
			socialMediaHorizontalView = (LinearLayout) view.findViewById(R.id.social_share_horizontal);
			socialMediaVerticalView = (LinearLayout) view.findViewById(R.id.social_share_vertical);
			sp_opening_hrs_view = (LinearLayout) view.findViewById(R.id.sp_opening_hrs_view);
			openAppView = view.findViewById(R.id.layout_view3);

			// Each contact row gets its label, button text and icon here; setStoreData() later
			// writes the store's own value into the row's title and hides rows that have no value.
			setTextImageAndTypeface(address, R.string.address, R.string.map_text, R.drawable.mark_red);
			setTextImageAndTypeface(phone, R.string.phone_text, R.string.call_text, R.drawable.icon_phone);
			setTextImageAndTypeface(email, R.string.email_text, R.string.mail, R.drawable.icon_email_red);
			setTextImageAndTypeface(name, R.string.number_text, R.string.call_text, R.drawable.to_profile_icon);
			setTextImageAndTypeface(web, R.string.web_text, R.string.web_visit, R.drawable.website);
			setTextImageAndTypeface(contactPhone, R.string.phone_text, R.string.call_text, R.drawable.icon_phone);

			// Only the vertical social rows are given a label, button text and icon; the
			// horizontal icons are used as the layout defines them.
			if (!AppBasedFunctions.ifSocialShareHorizontalInStoreDetail()) {
				setTextImageAndTypeface(facebook, R.string.fb_text, R.string.visit, R.drawable.facebook);
				setTextImageAndTypeface(twitter, R.string.tw_text, R.string.visit, R.drawable.twitter);
				setTextImageAndTypeface(linkdln, R.string.lkdn_text, R.string.visit, R.drawable.linkedin);
				setTextImageAndTypeface(youtube, R.string.youtube_text, R.string.visit, R.drawable.youtube);
				setTextImageAndTypeface(instagram, R.string.insta_text, R.string.visit, R.drawable.instagram);
			}
			// Hour rows start out showing the loading text; setStoreData() replaces it with the
			// store's hours or hides the row.
			setTextAndTypeface(weekdays, R.string.week_days, R.string.list_loading);
			setTextAndTypeface(monday, R.string.monday, R.string.list_loading);
			setTextAndTypeface(tuesday, R.string.tuesday, R.string.list_loading);
			setTextAndTypeface(wednesday, R.string.wednesday, R.string.list_loading);
			setTextAndTypeface(thursday, R.string.thursday, R.string.list_loading);
			setTextAndTypeface(friday, R.string.friday, R.string.list_loading);
			setTextAndTypeface(saturday, R.string.saturday, R.string.list_loading);
			setTextAndTypeface(sunday, R.string.sunday, R.string.list_loading);
			setTextAndTypeface(weekends, R.string.week_ends, R.string.list_loading);
			setTextAndTypeface(specialHours, R.string.special_opening_hours, R.string.list_loading);

			// These three rows open the campaign, stamp card and loyalty card screens; onClick()
			// handles them together with the matching header buttons.
			setTextButtonImageAndTypeface(campaign_view, R.string.view_campaigns, R.drawable.button_click, R.drawable.inbox_teo_black);
			setTextButtonImageAndTypeface(stamps_view, R.string.view_stamp_cards, R.drawable.button_click, R.drawable.stampcard_teo_black);
			setTextButtonImageAndTypeface(loyalty_view, R.string.view_loyality_cards, R.drawable.button_click, R.drawable.loyaltycard_teo_black);

			// The map is requested only when the API check passes and either no store is set yet
			// or the store allows its location. If setsItem() runs first with location hidden, no
			// map is ever requested and map stays null.
			if (ApiLevelCheckerUtil.isApiBuildGreaterThanHoneyComb()) {
				if (sItem == null || sItem.getStoreVisibleData().isLocation()) {
					// context must be a FragmentActivity that holds a map fragment with this id;
					// otherwise the cast or the call on the result throws and the outer catch ends
					// the rest of the setup.
					SupportMapFragment mapFrag = (SupportMapFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.map);
					// getMapAsync() returns at once; the map arrives later through onMapReady().
					mapFrag.getMapAsync(this);
				}
			}

			// The adapter starts with an empty list; setGallery() fills it once the store's image
			// URLs are known.
			imageListView = (TwoWayView) view.findViewById(R.id.horizontallistview);

			imageAdapter = new TwoWayAdapter(context);
			imageListView.setAdapter(imageAdapter);

			// Two font paths: most flavours get the setTypeface variants on the full list of
			// titles, while the two TB flavours get the setFont variants on a shorter list. The
			// follow and map buttons ride along as second arguments of the title calls.
			if (AppBasedFunctions.isToApplyCustomFont()) {
				if (!AppBasedFunctions.isTBMobilityApp() && !AppBasedFunctions.isTBTrucksApp()) {
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.header_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold(title, null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.follow_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.info_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.map_title), followbutton);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.hours_title), mapButton);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.social_title), followButton1);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.desc_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.button_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.header_title_1), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.next_button), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold(name_view_1, null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.external_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.sp_opening_hrs_days_view_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.sp_opening_hrs_hours_view_title), null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.sp_opening_hrs_view_title), null);

					TypeFaceSettings.INSTANCE.setTypefaceAndFontBold(camapign);
					TypeFaceSettings.INSTANCE.setTypefaceAndFontBold(stamps);
					TypeFaceSettings.INSTANCE.setTypefaceAndFontBold(cards);
					TypeFaceSettings.INSTANCE.setTypeface(descitpion, null);
				} else {
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.header_title), null);
					TypeFaceSettings.INSTANCE.setFontBold(title, null);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.follow_title), null);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.info_title), null);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.map_title), followbutton);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.hours_title), mapButton);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.social_title), followButton1);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.desc_title), null);
					TypeFaceSettings.INSTANCE.setFontBold((TextView) view.findViewById(R.id.button_title), null);
					TypeFaceSettings.INSTANCE.setFontBold(name_view_1, null);
					TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) view.findViewById(R.id.external_title), null);

					TypeFaceSettings.INSTANCE.setFontBold(null, camapign);
					TypeFaceSettings.INSTANCE.setFontBold(null, stamps);
					TypeFaceSettings.INSTANCE.setFontBold(null, cards);
					TypeFaceSettings.INSTANCE.setFontNormal(descitpion, null);
				}
			}

			// Decides which follow control is shown from the feature flags; setStoreData() may
			// hide both again for particular stores.
			setFollowButtonLayout();

			// Section titles get the shared title colours first; several flavour branches below
			// restyle them with a stroke drawable.
			setTextAndbackground(name_view_1, R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.follow_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.info_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.map_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.hours_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.social_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.desc_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.button_title), R.color.store_textview_bg, R.color.store_textview_color);
			setTextAndbackground((TextView) view.findViewById(R.id.external_title), R.color.store_textview_bg, R.color.store_textview_color);

			((RelativeLayout) view.findViewById(R.id.titlelayout)).setBackgroundColor(getResources().getColor(R.color.store_textview_bg));

			// The contact name shows either in the coloured name_view_1 banner or in the name row,
			// not both at once; setStoreData() may still hide either one.
			name_view_1.setVisibility(AppBasedFunctions.isStoreNameModeWithBG() ? View.VISIBLE : View.GONE);
			name.setVisibility(AppBasedFunctions.isStoreNameModeWithBG() ? View.GONE : View.VISIBLE);

			if (AppBasedFunctions.ifSocialShareHorizontalInStoreDetail()) {
				socialMediaHorizontalView.setVisibility(View.VISIBLE);
				socialMediaVerticalView.setVisibility(View.GONE);
			} else {
				socialMediaHorizontalView.setVisibility(View.GONE);
				socialMediaVerticalView.setVisibility(View.VISIBLE);
			}

			// Flavour chain: it is an if/else-if sequence, so at most one branch runs, in the
			// order written, and an app matching two checks gets only the first. Every branch
			// hides the cards button, and most also hide loyalty_view and restyle titles or
			// backgrounds.
			if (AppBasedFunctions.isOddenTypeApp()) {
				headerView.setVisibility(View.GONE);
				cards.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);

				title.setTextColor(Color.BLACK);
				loyalty_view.setVisibility(View.GONE);

				// Within the odden type, only isHypermatApp() keeps these three social networks.
				if (!AppBasedFunctions.isHypermatApp()) {
					twitter.setVisibility(View.GONE);
					linkdln.setVisibility(View.GONE);
					youtube.setVisibility(View.GONE);
				}
			} else if (AppBasedFunctions.isTBMobilityApp() || AppBasedFunctions.isTBTrucksApp()) {
				headerView.setVisibility(View.GONE);
				cards.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				view.findViewById(R.id.line_view).setVisibility(View.VISIBLE);
			} else if (AppBasedFunctions.isGirmerApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);

				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.desc_title)).setText(R.string.store_desc1);
				((TextView) view.findViewById(R.id.button_title)).setText(R.string.store_info);
				view.findViewById(R.id.righthandlayout).setVisibility(View.GONE);
			} else if (AppBasedFunctions.isLyseEnergiApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.desc_title)).setText(R.string.store_desc1);
				((TextView) view.findViewById(R.id.button_title)).setText(R.string.store_info);
			} else if (AppBasedFunctions.isBluekensApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.desc_title)).setText(R.string.store_desc1);
				((TextView) view.findViewById(R.id.button_title)).setText(R.string.store_info);
				view.findViewById(R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
				view.findViewById(R.id.random_adjust_button).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.line_view).setVisibility(View.VISIBLE);

				view.findViewById(R.id.btnServiceRequest).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnServiceRequest).setOnClickListener(this);
			} else if (AppBasedFunctions.isDigisApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				stamps_view.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.header_title_1)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				// Shows the second header variant, whose title setStoreData() fills with the store
				// name.
				view.findViewById(R.id.headeroption2).setVisibility(View.VISIBLE);
				// Background resource 0 clears each section's background; the dividers shown next
				// separate the sections instead.
				view.findViewById(R.id.desc_view).setBackgroundResource(0);
				view.findViewById(R.id.person_info).setBackgroundResource(0);
				view.findViewById(R.id.map_view).setBackgroundResource(0);
				view.findViewById(R.id.opening_hours).setBackgroundResource(0);
				view.findViewById(R.id.social_share).setBackgroundResource(0);
				view.findViewById(R.id.follow_view).setBackgroundResource(0);
				view.findViewById(R.id.button_view).setBackgroundResource(0);
				view.findViewById(R.id.external_store_view).setBackgroundResource(0);
				view.findViewById(R.id.desc_view).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.person_info).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.map_view).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.opening_hours).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.social_share).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.follow_view).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.external_store_view).findViewById(R.id.divider).setVisibility(View.VISIBLE);
				// Shown here, but setStoreData() hides it again and shows it only when at least
				// one link row is added.
				externalStoreLayout.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.desc_title)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.info_title)).setVisibility(View.GONE);
				// Under Digis, RW and the SW flavours, tapping the gallery area opens the store's
				// website.
				gallery_view.setOnClickListener(this);
				fav_layout.setVisibility(View.VISIBLE);
				fav_layout_1.setVisibility(View.GONE);

				// The fixed day rows are hidden because setStoreData() builds Digis hours from the
				// StoreHours list into separate containers.
				weekdays.setVisibility(View.GONE);
				monday.setVisibility(View.GONE);
				tuesday.setVisibility(View.GONE);
				wednesday.setVisibility(View.GONE);
				thursday.setVisibility(View.GONE);
				friday.setVisibility(View.GONE);
				saturday.setVisibility(View.GONE);
				sunday.setVisibility(View.GONE);
				weekends.setVisibility(View.GONE);
				specialHours.setVisibility(View.GONE);
			} else if (AppBasedFunctions.isRWRacing()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				stamps_view.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.header_title_1)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				view.findViewById(R.id.headeroption2).setVisibility(View.GONE);
				view.findViewById(R.id.desc_view).setBackgroundResource(0);
				view.findViewById(R.id.person_info).setBackgroundResource(0);
				view.findViewById(R.id.map_view).setBackgroundResource(0);
				view.findViewById(R.id.opening_hours).setBackgroundResource(0);
				view.findViewById(R.id.social_share).setBackgroundResource(0);
				view.findViewById(R.id.follow_view).setBackgroundResource(0);
				view.findViewById(R.id.button_view).setBackgroundResource(0);
				view.findViewById(R.id.external_store_view).setBackgroundResource(0);
				// setTextAndbackground() treats bg as a drawable for this flavour, so the stroke
				// drawable is applied as a background resource.
				setTextAndbackground(name_view_1, R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.follow_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.info_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.map_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.hours_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.social_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.desc_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.button_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.external_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				((TextView) view.findViewById(R.id.desc)).setTextColor(Color.WHITE);

				// Same gallery and favourite wiring as the Digis branch.
				gallery_view.setOnClickListener(this);
				fav_layout.setVisibility(View.VISIBLE);
				fav_layout_1.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);

				// Opening hours stay hidden under this flavour; setStoreData() shows the day rows
				// again only for stores that have hours.
				weekdays.setVisibility(View.GONE);
				monday.setVisibility(View.GONE);
				tuesday.setVisibility(View.GONE);
				wednesday.setVisibility(View.GONE);
				thursday.setVisibility(View.GONE);
				friday.setVisibility(View.GONE);
				saturday.setVisibility(View.GONE);
				sunday.setVisibility(View.GONE);
				weekends.setVisibility(View.GONE);
				specialHours.setVisibility(View.GONE);

				// The page is dark under this flavour's white texts (list_item_bg is the light list colour).
				view.findViewById(R.id.store_detailed_view).setBackgroundColor(getResources().getColor(R.color.screen_background_color1));
				view.findViewById(R.id.storescrollview).setBackgroundColor(getResources().getColor(R.color.screen_background_color1));
				view.findViewById(R.id.store_detailed_view).setPadding(0, 0, 0, 0);
				// The cast is RelativeLayout.LayoutParams, so the scroll view's parent must be a
				// RelativeLayout. Margins of 10, 15, 10 and 0 are raw pixels, so the gap on screen
				// varies with display density.
				LayoutParams tmpParams = (LayoutParams) ((ScrollView) view.findViewById(R.id.storescrollview)).getLayoutParams();
				tmpParams.setMargins(10, 15, 10, 0);
				((ScrollView) view.findViewById(R.id.storescrollview)).setLayoutParams(tmpParams);
				view.findViewById(R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
				view.findViewById(R.id.random_adjust_button).setVisibility(View.INVISIBLE);
				view.setBackgroundColor(getResources().getColor(R.color.screen_background_color1));
			} else if (AppBasedFunctions.isSWEmpApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				stamps_view.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.header_title_1)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				view.findViewById(R.id.headeroption2).setVisibility(View.GONE);
				view.findViewById(R.id.desc_view).setBackgroundResource(0);
				view.findViewById(R.id.person_info).setBackgroundResource(0);
				view.findViewById(R.id.map_view).setBackgroundResource(0);
				view.findViewById(R.id.opening_hours).setBackgroundResource(0);
				view.findViewById(R.id.social_share).setBackgroundResource(0);
				view.findViewById(R.id.follow_view).setBackgroundResource(0);
				view.findViewById(R.id.button_view).setBackgroundResource(0);
				view.findViewById(R.id.external_store_view).setBackgroundResource(0);
				setTextAndbackground(name_view_1, R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.follow_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.info_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.map_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.hours_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.social_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.desc_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.button_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.external_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				((TextView) view.findViewById(R.id.desc)).setTextColor(Color.BLACK);

				gallery_view.setOnClickListener(this);
				fav_layout.setVisibility(View.VISIBLE);
				fav_layout_1.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);

				// The page background, padding and margins match the RW layout apart from the
				// colour.
				view.findViewById(R.id.store_detailed_view).setBackgroundColor(getResources().getColor(R.color.list_item_bg));
				view.findViewById(R.id.store_detailed_view).setPadding(0, 0, 0, 0);
				LayoutParams tmpParams = (LayoutParams) ((ScrollView) view.findViewById(R.id.storescrollview)).getLayoutParams();
				tmpParams.setMargins(10, 15, 10, 0);
				((ScrollView) view.findViewById(R.id.storescrollview)).setLayoutParams(tmpParams);
				view.findViewById(R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
				view.findViewById(R.id.random_adjust_button).setVisibility(View.INVISIBLE);
			} else if (AppBasedFunctions.isSWBrandedApp()) {
				cards.setVisibility(View.GONE);
				loyalty_view.setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.GONE);
				((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.titlelayout)).setVisibility(View.GONE);
				stamps_view.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.header_title_1)).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				view.findViewById(R.id.headeroption2).setVisibility(View.GONE);
				view.findViewById(R.id.desc_view).setBackgroundResource(0);
				view.findViewById(R.id.person_info).setBackgroundResource(0);
				view.findViewById(R.id.map_view).setBackgroundResource(0);
				view.findViewById(R.id.opening_hours).setBackgroundResource(0);
				view.findViewById(R.id.social_share).setBackgroundResource(0);
				view.findViewById(R.id.follow_view).setBackgroundResource(0);
				view.findViewById(R.id.button_view).setBackgroundResource(0);
				view.findViewById(R.id.external_store_view).setBackgroundResource(0);
				setTextAndbackground(name_view_1, R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.follow_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.info_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.map_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.hours_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.social_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.desc_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.button_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				setTextAndbackground((TextView) view.findViewById(R.id.external_title), R.drawable.rectangle_stroke_blue, R.color.store_textview_color);
				((TextView) view.findViewById(R.id.desc)).setTextColor(Color.BLACK);

				gallery_view.setOnClickListener(this);
				fav_layout.setVisibility(View.VISIBLE);
				fav_layout_1.setVisibility(View.GONE);

				view.findViewById(R.id.store_detailed_view).setBackgroundColor(getResources().getColor(R.color.list_item_bg));
				view.findViewById(R.id.store_detailed_view).setPadding(0, 0, 0, 0);
				LayoutParams tmpParams = (LayoutParams) ((ScrollView) view.findViewById(R.id.storescrollview)).getLayoutParams();
				tmpParams.setMargins(10, 15, 10, 0);
				((ScrollView) view.findViewById(R.id.storescrollview)).setLayoutParams(tmpParams);
				view.findViewById(R.id.includeBackButtonLyt).setVisibility(View.VISIBLE);
				view.findViewById(R.id.random_adjust_button).setVisibility(View.INVISIBLE);
			}

			// From here the wiring runs for every flavour. Right after the star setup,
			// button_view1 is shown and button_view2 hidden for all flavours, so the values the
			// branches above gave those two do not last.
			star_image.setOnClickListener(this);
			star_image_1.setOnClickListener(this);
			fav_layout.setOnClickListener(this);
			fav_layout_1.setOnClickListener(this);
			// Stars appear only with the favourite feature, while fav_layout and fav_layout_1 keep
			// their listeners either way, so a tap on a visible layout still toggles the stored
			// favourite.
			star_image.setVisibility(AppBasedFunctions.isStoreFavouriteFeature() ? View.VISIBLE : View.GONE);
			star_image_1.setVisibility(AppBasedFunctions.isStoreFavouriteFeature() ? View.VISIBLE : View.GONE);

			((LinearLayout) view.findViewById(R.id.button_view1)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.button_view2)).setVisibility(View.GONE);

			// All these targets share onClick(); a view missing from this list never reaches it
			// even if onClick() has a case for its id.
			camapign.setOnClickListener(this);
			stamps.setOnClickListener(this);
			cards.setOnClickListener(this);
			mapButton.setOnClickListener(this);
			followbutton.setOnClickListener(this);
			phone.setOnClickListener(this);
			contactPhone.setOnClickListener(this);
			email.setOnClickListener(this);
			web.setOnClickListener(this);
			address.setOnClickListener(this);
			facebook.setOnClickListener(this);
			twitter.setOnClickListener(this);
			linkdln.setOnClickListener(this);
			youtube.setOnClickListener(this);
			instagram.setOnClickListener(this);
			pageArrowLeft.setOnClickListener(this);
			campaign_view.setOnClickListener(this);
			stamps_view.setOnClickListener(this);
			loyalty_view.setOnClickListener(this);
			followButton1.setOnClickListener(this);

			// Closes the hosting activity without a transition animation; context must be an
			// Activity for these casts.
			view.findViewById(R.id.includeBackButtonLyt).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(0, 0);
				}
			});

		} catch (Exception e) {
			// Only the message is logged, so the view stays partly set up and fields after the
			// failing step remain null.
			LogUploader.addLog(TAG, e.getMessage());
		}

	}

	/**
	 * Builds the address in two forms. For display (true) the street address wins: with address
	 * "A" and location address "L" it returns "A". For the map (false) the location address wins
	 * and gets a geo prefix, giving "geo:0,0?q=L", so the shown and launched addresses can differ.
	 * Empty strings mean no address; sItem must be set.
	 */
	String getAddressForMap(boolean forverification) {
		String address = "";
		if (forverification) {
			if (sItem.getAddress() != null && sItem.getAddress().trim().length() > 0) {
				address = sItem.getAddress().trim();
			} else if (sItem.getLocAddress() != null && sItem.getLocAddress().trim().length() > 0) {
				address = sItem.getLocAddress().trim();
			}
		} else {
			// Location address first, then street address, each trimmed before the prefix is
			// added.
			if (sItem.getLocAddress() != null && sItem.getLocAddress().trim().length() > 0) {
				address = "geo:0,0?q=" + sItem.getLocAddress().trim();
			} else if (sItem.getAddress() != null && sItem.getAddress().trim().length() > 0) {
				address = "geo:0,0?q=" + sItem.getAddress().trim();
			} else {
				// The toast is a side effect; the empty result tells callers to skip starting the
				// map intent.
				UIUtil.showToast(context, R.string.locnot_available);
			}
		}
		return address;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; ids without a case fall to default and do nothing.
		switch (v.getId()) {
		// ACTION_VIEW with a geo URI asks the system for a map app; if none is installed, the
		// toast explains why nothing opened.
		case R.id.address_view:
			try {
				String addr = getAddressForMap(false);
				if (addr.trim().length() > 0) {
					context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(addr)));
				}
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, "Call failed : " + e.getMessage());
				UIUtil.showToast(context, R.string.address_open_error);
			}
			break;
		case R.id.phone_view:
			try {
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
				// A stored phone of " 123 " becomes "tel:123".
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + sItem.getPhone().trim()));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, e.getMessage());
				UIUtil.showToast(context, R.string.phone_open_error);
			}
			break;
		// Dials the contact person's number rather than the store's phone; otherwise the same as
		// the phone row.
		case R.id.contact_phone_view:
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + sItem.getContactPersonNumber().trim()));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, e.getMessage());
				UIUtil.showToast(context, R.string.phone_open_error);
			}
			break;
		case R.id.email_view:
			try {
				// The mailto URI has an empty address part; the recipient goes in EXTRA_EMAIL, and
				// the chooser lets the user pick the mail app each time.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.inquiry_mail));
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { sItem.getContactPersonEmail().trim() });
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, "Call failed : " + e.getMessage());
				UIUtil.showToast(context, R.string.email_open_error);
			}
			break;
		case R.id.web_view:
			openWebUrl(sItem.getWebsite().trim());
			break;
		case R.id.fb_view:
		case R.id.fb_icon:
			// Read before the try so the browser fallback below can reuse it.
			String url = sItem.getFb().trim();
			try {
				// getPackageInfo() throws NameNotFoundException when the app is not installed,
				// which is caught below and leads to the browser fallback.
				PackageInfo fPackage = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

				if (fPackage != null) {
					Uri uri = null;
					if (fPackage.versionCode >= 3002850) {
						uri = Uri.parse("fb://facewebmodal/f?href=" + url);
					} else {
						uri = Uri.parse("fb://page/" + url);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					// This break leaves the switch and skips the browser fallback. Any exception
					// above, including a failed startActivity(), is caught and falls through to
					// openWebUrl(url).
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUploader.addLog(TAG, e.getMessage());
			} catch (Exception e) {
				LogUploader.addLog(TAG, e.getMessage());
			}
			openWebUrl(url);
			break;
		// The remaining networks have no app check and open straight in the browser.
		case R.id.tw_icon:
		case R.id.tw_view:
			openWebUrl(sItem.getTwitter().trim());
			break;
		case R.id.lnk_icon:
		case R.id.linkdn_view:
			openWebUrl(sItem.getLinkedLn().trim());
			break;
		case R.id.youtube_view:
		case R.id.youtube_icon:
			openWebUrl(sItem.getYoutube().trim());
			break;
		case R.id.instagram_view:
		case R.id.instagram_icon:
			openWebUrl(sItem.getInstagram().trim());
			break;
		// Both favourite layouts and both star boxes toggle the same stored value.
		case R.id.fav_layout:
		case R.id.fav_layout_1:
		case R.id.star_image:
		case R.id.star_image_1:
			// The flag flips between 1 and 2: 1 becomes 2 and 2 becomes 1. Any other value, such
			// as 0, is stored as -1, and setStoreData() checks the stars only for 1.
			int storeFav = sItem.getIsStoreFav();
			if (storeFav == 1)
				storeFav = 2;
			else if (storeFav == 2)
				storeFav = 1;
			else
				storeFav = -1;
			sItem.setIsStoreFav(storeFav);
			// The new value is saved through the content provider. A CheckBox flips its own
			// checked state when tapped, but a tap on fav_layout changes only the stored value,
			// and the stars catch up on the next setStoreData().
			ContentProviderManager.setStoreFavItem(context, sItem.getStoreId(), storeFav);
			break;
		// Same website action as the web row; only some flavours attach this listener.
		case R.id.gallery_view:
			openWebUrl(sItem.getWebsite().trim());
			break;
		// Asks the stamp card fragment to change page using viewTag; with no such fragment the tap
		// is ignored.
		case R.id.page_arrow_left:
			if (sFrag != null) {
				sFrag.setPage(viewTag);
			}
			break;
		// Prefers exact coordinates and falls back to the address text; with neither,
		// getAddressForMap() shows its toast and the method returns without starting anything.
		case R.id.map_button:
			try {
				String strUri = "";
				Intent navigation = null;
				// Latitude "59.9" and longitude "10.7" give "geo:59.9,10.7?q=59.9,10.7": the
				// repeated pair both centres the map and drops a pin there.
				if (sItem.getLattitude() != null && sItem.getLattitude().trim().length() > 0 && sItem.getLongitude() != null && sItem.getLongitude().trim().length() > 0) {
					strUri = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s", sItem.getLattitude().trim(), sItem.getLongitude().trim(), sItem.getLattitude().trim(), sItem.getLongitude()
							.trim());
					navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
				} else {
					// Returns "geo:0,0?q=..." built from the location or street address, or an
					// empty string after toasting.
					String addressLoc = getAddressForMap(false);
					if (addressLoc.trim().length() > 0) {
						navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(addressLoc));
					} else
						return;
				}
				context.startActivity(navigation);
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, e.getMessage());
			}
			break;
		case R.id.follow_button:
		case R.id.btnFollowUnfollow:
			UIUtil.showProgressDialog(context, "", "", true, null);
			// The requested state is the opposite of the current one: following 1 sends false
			// (unfollow), 0 sends true (follow), and any other value sends false. The dialog
			// opened here is not dismissed in this class.
			Util.callToFollowUnfollowStore(context, sItem.getStoreId(), sItem.getIsFollowing() == 1 ? false : sItem.getIsFollowing() == 0 ? true : false);
			break;
		// Opens the service request screen for this store; the map keys carry the store id and
		// name, and a false home flag.
		case R.id.btnServiceRequest:
			// The keys must match what the maintenance screen reads from its settings map.
			HashMap<String, Object> settings = new HashMap<>();
			settings.put("servicerequestfromhome", false);
			settings.put("servicerequeststoreid", sItem.getStoreId());
			settings.put("servicerequeststorename", sItem.getTitle());
			context.startActivity(MaintenanceRepairDetailsActivity.Companion.getCallingIntent(context, settings));
			break;
		// Dials the contact person's number, or returns silently when none is stored.
		case R.id.name_view:
			try {
				if (sItem.getContactPersonNumber() != null && sItem.getContactPersonNumber().trim().length() > 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + sItem.getContactPersonNumber().trim()));
					context.startActivity(intent);
				} else
					return;
			} catch (ActivityNotFoundException e) {
				LogUploader.addLog(TAG, e.getMessage());
				UIUtil.showToast(context, R.string.phone_open_error);
			}
			break;
		// Campaign, stamp and card screens share one activity and the same extras.
		case R.id.campaign_button:
		case R.id.campaign_view:
			Intent intent1 = new Intent(context, LaunchFromStoreDetailActivity.class);
			intent1.putExtra("fromstoredetails", true);
			intent1.putExtra("storeid", sItem.getStoreId());
			intent1.putExtra("isStoreFollowing", sItem.getIsFollowing());
			// The three screen intents differ only in whichViewforstore: 1 here, 2 for stamps and
			// 5 for cards.
			intent1.putExtra("whichViewforstore", 1);
			context.startActivity(intent1);
			break;
		case R.id.stamps_button:
		case R.id.stamps_view:
			Intent intent2 = new Intent(context, LaunchFromStoreDetailActivity.class);
			intent2.putExtra("fromstoredetails", true);
			intent2.putExtra("storeid", sItem.getStoreId());
			intent2.putExtra("isStoreFollowing", sItem.getIsFollowing());
			intent2.putExtra("whichViewforstore", 2);
			context.startActivity(intent2);
			break;
		case R.id.cards_button:
		case R.id.loyalty_view:
			Intent intent3 = new Intent(context, LaunchFromStoreDetailActivity.class);
			intent3.putExtra("fromstoredetails", true);
			intent3.putExtra("storeid", sItem.getStoreId());
			intent3.putExtra("isStoreFollowing", sItem.getIsFollowing());
			intent3.putExtra("whichViewforstore", 5);
			context.startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Three outcomes: follow feature off hides both controls; feature on with toggle mode shows
	 * only the toggle button; feature on without it shows only the follow section.
	 */
	void setFollowButtonLayout() {
		if (AppBasedFunctions.isStoreFollowedFeature()) {
			if (AppBasedFunctions.isStoreDetailViewFollowButtonToggle()) {
				followLayout.setVisibility(View.GONE);
				followButton1.setVisibility(View.VISIBLE);
			} else {
				followLayout.setVisibility(View.VISIBLE);
				followButton1.setVisibility(View.GONE);
			}
		} else {
			followLayout.setVisibility(View.GONE);
			followButton1.setVisibility(View.GONE);
		}
	}

	/**
	 * Public so it can be called again after the follow state changes. Both controls read
	 * getIsFollowing(): 1 is drawn as following, and any other value as not following.
	 */
	public void setFollowButton() {
		if (followButton1 != null) {
			followButton1.setBackgroundResource(sItem.getIsFollowing() == 1 ? R.drawable.toggal_on_blue : R.drawable.toggal_off_blue);
			// The toggle drawable alone shows the state, so any text on it is cleared.
			followButton1.setText("");
		}

		if (followbutton != null) {
			// Digis uses rounded blue and gray shapes instead of the follow and unfollow images;
			// the label logic below is shared.
			if (AppBasedFunctions.isDigisApp()) {
				followbutton.setBackgroundResource(sItem.getIsFollowing() == 1 ? R.drawable.roundedcorners_for_blue : R.drawable.roundedcorners_for_gray);
			} else {
				followbutton.setBackgroundResource(sItem.getIsFollowing() == 1 ? R.drawable.followus : R.drawable.unfollowus);
			}
			followbutton.setText(sItem.getIsFollowing() == 1 ? R.string.vmsMenuFollowing : R.string.followus);
		}
	}

	private void openWebUrl(String url) {
		try {
			if (!url.startsWith("http") && !url.startsWith("https"))
				url = "https://" + url;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			LogUploader.addLog(TAG, "Call failed : " + e.getMessage());
			UIUtil.showToast(context, R.string.website_open_error);
		}
	}

	/**
	 * Colours one section title. bg must be a colour resource except under isRWRacing() and the
	 * two SW flavours, where it is applied as a background resource and may be a drawable.
	 */
	private void setTextAndbackground(TextView tv, int bg, int text) {
		// Under Digis the arguments are applied crosswise: bg becomes the text colour and text
		// becomes the background colour.
		if (AppBasedFunctions.isDigisApp()) {
			tv.setTextColor(getResources().getColor(bg));
			tv.setBackgroundColor(getResources().getColor(text));
		} else {
			// setBackgroundResource() accepts both colour and drawable resources, which is why the
			// stroke drawable works only in this path.
			if (AppBasedFunctions.isRWRacing() || AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp()) {
				tv.setBackgroundResource(bg);
				tv.setTextColor(getResources().getColor(text));
			} else {
				tv.setBackgroundColor(getResources().getColor(bg));
				tv.setTextColor(getResources().getColor(text));
			}
		}

	}

	/**
	 * Fills a row's label and text children from string resources; initialiseView() uses it to
	 * show the loading text in every hour row.
	 */
	private void setTextAndTypeface(View v, int labelId, int infoId) {
		((TextView) v.findViewById(R.id.label)).setText(labelId);
		((TextView) v.findViewById(R.id.text)).setText(infoId);
		if (AppBasedFunctions.isToApplyCustomFont()) {
			TypeFaceSettings.INSTANCE.setTypeface((TextView) v.findViewById(R.id.label), null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView) v.findViewById(R.id.text), null);
		}

	}

	/**
	 * String form for rows inflated at runtime in setStoreData(), such as link rows and StoreHours
	 * rows, whose texts come from the store data.
	 */
	private void setTextAndTypeface(View v, String label, String info) {
		((TextView) v.findViewById(R.id.label)).setText(label);
		((TextView) v.findViewById(R.id.text)).setText(info);
		if (AppBasedFunctions.isToApplyCustomFont()) {
			TypeFaceSettings.INSTANCE.setTypeface((TextView) v.findViewById(R.id.label), null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView) v.findViewById(R.id.text), null);
		}
	}

	/**
	 * iconId == -1 leaves the layout's icon in place. Digis
	 * hides the button; isRWRacing() uses white titles, and the SW flavours use black.
	 */
	private void setTextImageAndTypeface(View v, int labelId, int buttonTextId, int iconId) {
		if (iconId != -1)
			((ImageView) v.findViewById(R.id.icon)).setImageResource(iconId);
		((Button) v.findViewById(R.id.btn)).setText(buttonTextId);
		((TextView) v.findViewById(R.id.title)).setText(labelId);
		// The row's button is passed to the same typeface call as the title.
		if (AppBasedFunctions.isToApplyCustomFont()) {
			TypeFaceSettings.INSTANCE.setTypeface((TextView) v.findViewById(R.id.title), (Button) v.findViewById(R.id.btn));
		}
		if (AppBasedFunctions.isDigisApp()) {
			((Button) v.findViewById(R.id.btn)).setVisibility(View.GONE);
		} else {
			if (AppBasedFunctions.isRWRacing()) {
				((TextView) v.findViewById(R.id.title)).setTextColor(Color.WHITE);
			} else if (AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp()) {
				((TextView) v.findViewById(R.id.title)).setTextColor(Color.BLACK);
			}

		}

	}

	/**
	 * Prepares one section button row: img == -1 keeps the layout's icon, and the btn image is
	 * always set to button_click.
	 */
	private void setTextButtonImageAndTypeface(View v, int labelId, int iconId, int img) {
		if (img != -1)
			((ImageView) v.findViewById(R.id.icon)).setImageResource(img);
		((ImageView) v.findViewById(R.id.btn)).setImageResource(R.drawable.button_click);
		((TextView) v.findViewById(R.id.title)).setText(labelId);
		if (AppBasedFunctions.isToApplyCustomFont()) {
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) v.findViewById(R.id.title), null);
		}

	}

	/**
	 * Caches one gallery cell's child views in the cell's tag so a recycled cell skips the
	 * lookups.
	 */
	class ViewHolder {
		ImageView imgThumb;
		TextView text;
		LinearLayout thumblayout;
	}

	/**
	 * Supplies the horizontal image strip. Each cell shows one image URL from imageList and a
	 * "position / count" label, and opens the store website when tapped.
	 */
	public class TwoWayAdapter extends BaseAdapter {
		/**
		 * Never left null by the setter; getView() indexes it directly.
		 */
		ArrayList<String> imageList = new ArrayList<String>();
		Context context;
		public ReferenceId mReferenceId;

		/**
		 * Recreates the list if it is null, so callers always get a usable list.
		 */
		public ArrayList<String> getImageList() {
			if (imageList == null)
				imageList = new ArrayList<String>();
			return imageList;
		}

		/**
		 * Keeps the caller's list by reference, so later changes to it show up after the next
		 * notifyDataSetChanged(); null becomes an empty list.
		 */
		public void setImageList(ArrayList<String> list) {
			this.imageList = list == null ? new ArrayList<String>() : list;
		}

		public TwoWayAdapter(Context context) {
			this.context = context;
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			// Zero for a null or empty list, otherwise the list size.
			return imageList != null && imageList.size() > 0 ? imageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; getView() reads imageList directly instead of going through getItem().
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one strip cell: it inflates and measures a new cell or reuses the holder of a
		 * recycled one, then fills the index label and image. The image comes from the disk
		 * thumbnail cache when present, otherwise from the ImageLoader, or falls back to the
		 * default icon for a blank URL.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int pos = position;
			// Positions at or beyond the list size return convertView unchanged, which is null for
			// a fresh cell.
			if (pos < imageList.size()) {
				final ViewHolder vh;
				if (convertView == null) {

					convertView = LayoutInflater.from(context).inflate(R.layout.image1, null);

					vh = new ViewHolder();
					vh.imgThumb = (ImageView) convertView.findViewById(R.id.thumbnail);
					vh.imgThumb.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
					vh.text = (TextView) convertView.findViewById(R.id.text);
					vh.thumblayout = (LinearLayout) convertView.findViewById(R.id.thumblayout);
					// Evaluated only when a cell is inflated: with a single image the "1 / 1"
					// label is hidden, and a recycled cell keeps whatever visibility it had.
					if (getCount() == 1)
						vh.text.setVisibility(View.GONE);
					if (AppBasedFunctions.isToApplyCustomFont()) {
						TypeFaceSettings.INSTANCE.setTypefaceBold(vh.text, null);
					}
					// Unless images are set small, the thumbnail is a square of this screen
					// dimension minus 80 pixels; a value of 720 gives a 640 by 640 image.
					int minHeight = ScreenDimensions.getWidthOrHeight(context, true);
					if (!AppBasedFunctions.isStoreDetailImageSmall()) {

						LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(minHeight - 80, minHeight - 80);
						vh.imgThumb.setLayoutParams(lpImage);
					}

					// Digis hides the label and gives the whole cell the same width with a fixed
					// height of 150 dp converted to pixels.
					if (AppBasedFunctions.isDigisApp()) {
						vh.imgThumb.setBackgroundResource(0);
						vh.text.setVisibility(View.GONE);
						LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(minHeight - 80, ScreenDimensions.returnDipPx(150, context));
						vh.thumblayout.setLayoutParams(lpImage);
					} else if (AppBasedFunctions.isRWRacing() || AppBasedFunctions.isSWEmpApp() || AppBasedFunctions.isSWBrandedApp()) {
						vh.imgThumb.setBackgroundResource(0);
					}
					// The holder is stored on the cell so the else branch below can fetch it when
					// the list recycles this cell.
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				try {
					// A new listener is set on every bind, so a recycled cell does not keep an
					// older one; every image opens the same store website.
					vh.imgThumb.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openWebUrl(sItem.getWebsite().trim());
						}
					});
					// A null entry leaves the cell as it was, which for a recycled cell means the
					// previous image and label stay visible.
					String imageUri = imageList.get(position);
					if (null != imageUri) {
						// Position 1 of 3 shows "2 / 3", since the label counts from 1.
						vh.text.setText((position + 1) + " / " + getCount());
						if (null != imageUri && imageUri.trim().length() > 0) {
							// The cache key joins the URI's hash code and a fixed suffix, so the
							// same URL always maps to the same cached thumbnail file.
							Bitmap bitmap = BMPUtil.getBitmapFromPath(context, String.valueOf(imageUri.hashCode()) + "$#$id.img.thumb", 2,
									FileDirHandlingUtil.getThumbDir(context));
							if (bitmap != null) {
								vh.imgThumb.setImageBitmap(bitmap);
							} else {
								// With no cached bitmap the loader fetches the image into the cell
								// itself.
								imageLoader.DisplayImage(imageUri, vh.imgThumb);
							}
						} else {
							// A blank URL, for example the empty first part of ",a", shows the
							// default icon in place of an image.
							vh.imgThumb.setImageResource(R.drawable.default_icon);
						}
					}
				} catch (Exception e) {
					// Errors while binding are only logged; the cell is still returned, possibly
					// half-filled.
					LogUploader.addLog(TAG, e.getMessage());
				}

			}
			return convertView;
		}

	}

	/**
	 * Draws the map only when the store allows its location to be shown.
	 */
	public void drawMapIfLocationAllowed() {
		if (sItem != null && sItem.getStoreVisibleData().isLocation()) {
			setUpMap();
		}
	}

	/**
	 * The map may become ready before or after the store data arrives. Both this callback and
	 * setStoreData() go through drawMapIfLocationAllowed(), so whichever comes second draws
	 * the marker.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		drawMapIfLocationAllowed();
	}

	/**
	 * Places the store marker when coordinates are present. The result only reports that both
	 * coordinates were non-blank: it is true even when map is still null and nothing was drawn,
	 * and false when parsing or a map call throws.
	 */
	public boolean setUpMap() {
		boolean done = false;
		try {
			// Both coordinates must be non-blank after trimming; otherwise nothing happens and
			// false is returned.
			if (sItem != null && sItem.getLattitude() != null && sItem.getLattitude().trim().length() > 0 && sItem.getLongitude() != null
					&& sItem.getLongitude().trim().length() > 0) {

				// When the map is not ready yet, the marker is added later when onMapReady() calls
				// back into this method.
				if (map != null) {
					if (ApiLevelCheckerUtil.isApiBuildGreaterThanHoneyComb()) {
						// Hybrid imagery, traffic, 3D buildings and zoom buttons are switched on
						// each time a marker is placed.
						map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						map.setTrafficEnabled(true);
						map.setBuildingsEnabled(true);
						map.getUiSettings().setZoomControlsEnabled(true);

						// The untrimmed strings are parsed here; Double.parseDouble tolerates
						// leading and trailing whitespace, and a non-numeric value throws and is
						// caught below.
						LatLng locationITF = new LatLng(Double.parseDouble(sItem.getLattitude()), Double.parseDouble(sItem.getLongitude()));

						map.addMarker(new MarkerOptions().position(locationITF).title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red)));
						// The camera jumps to street level (zoom 15) on the marker and then
						// animates out to zoom 10 over 2000 ms, so the user sees the surroundings.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationITF, 15));

						map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

					}
				}
				done = true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return done;
	}

	/**
	 * Fills every section from sItem; it must run after initialiseView(), because it uses the
	 * views cached there. Sections without data are hidden. setGallery() runs after the sItem
	 * block in every case.
	 */
	public void setStoreData() {
		if (sItem != null) {
			// Digis gets extra link rows: an app launcher, an external store and any number of
			// URLs, each added to mAppLinks.
			if (AppBasedFunctions.isDigisApp()) {
				((TextView) view.findViewById(R.id.external_title)).setText(sItem.getPartnerDataLabel(context.getString(R.string.external_store)));
				// Starts with the links section and the old open-app view hidden; the section is
				// shown again only when a row below is added.
				openAppView.setVisibility(View.GONE);
				openAppView.setOnClickListener(null);
				externalStoreLayout.setVisibility(View.GONE);
				// The scheme is used as a package name: the launch intent opens the installed app.
				if (sItem.getMobileAppScheme().trim().length() > 0) {
					View v = LayoutInflater.from(context).inflate(R.layout.app_link_view, null);
					setTextAndTypeface(v, sItem.getMobileAppSchemeName(context.getString(R.string.open_app_def)).trim(), context.getString(R.string.open_app));
					v.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The scheme is read again when tapped, so a later change to sItem's
							// scheme is picked up.
							Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(sItem.getMobileAppScheme().trim());
							if (launchIntent != null) {
								context.startActivity(launchIntent);
							} else {
								String url = "market://details?id=" + sItem.getMobileAppScheme().trim();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(browserIntent);
							}
						}
					});
					mAppLinks.addView(v);
					externalStoreLayout.setVisibility(View.VISIBLE);
				}

				// A non-blank external id adds a row that loads that partner store into this same
				// kind of request.
				if (sItem.getExternalStoreId().trim().length() > 0) {
					View v = LayoutInflater.from(context).inflate(R.layout.app_link_view, null);
					setTextAndTypeface(v, sItem.getExternalStoreName(context.getString(R.string.open_store_def)).trim(), context.getString(R.string.open_store));
					v.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The id is kept in externalStoreId so the reply handler can read it
							// through getExternalStoreId().
							externalStoreId = Integer.parseInt(sItem.getExternalStoreId());
							fetchDataFromServer(externalStoreId, true, false);
						}
					});
					mAppLinks.addView(v);
					externalStoreLayout.setVisibility(View.VISIBLE);
				}

				// One row per non-null StoreUrl; null entries are skipped and do not count towards
				// showing the section.
				if (sItem.getStoreUrls() != null && sItem.getStoreUrls().size() > 0) {
					boolean isUrlAvailable = false;
					for (int i = 0; i < sItem.getStoreUrls().size(); i++) {
						final StoreUrl sUrl = sItem.getStoreUrls().get(i);
						if (sUrl != null) {
							View v = LayoutInflater.from(context).inflate(R.layout.app_link_view, null);
							setTextAndTypeface(v, sUrl.getLabel(context.getString(R.string.open_url_def)).trim(), context.getString(R.string.open_url));
							v.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									openWebUrl(sUrl.getValue().trim());
								}
							});
							// A blank URL keeps its label row but hides the action text and
							// removes the click listener, so it shows as plain text.
							if (sUrl.getValue().trim().length() <= 0) {
								((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
								v.setOnClickListener(null);
							}
							mAppLinks.addView(v);
							isUrlAvailable = true;
						}
					}

					// The section is shown when at least one non-null URL entry was added.
					if (isUrlAvailable) {
						externalStoreLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// Only a favourite value of 1 checks the stars; 2, -1 and any other value leave them
			// unchecked.
			star_image.setChecked(sItem.getIsStoreFav() == 1);
			star_image_1.setChecked(sItem.getIsStoreFav() == 1);

			// Super stores and stores in a sub-store list cannot be followed from here, so both
			// follow controls are hidden.
			if (sItem.getIsSuperStore() == 1 || isSubStoreList) {
				followLayout.setVisibility(View.GONE);
				followButton1.setVisibility(View.GONE);
			}

			// The user's own profile store is not followable either; profileStoreId of -1 or 0
			// never matches.
			if (profileStoreId > 0 && profileStoreId == sItem.getStoreId()) {
				followLayout.setVisibility(View.GONE);
				followButton1.setVisibility(View.GONE);
			}

			// Only the drawables and texts are updated here; visibility was already settled above
			// and in setFollowButtonLayout().
			if (AppBasedFunctions.isStoreFollowedFeature())
				setFollowButton();
			title.setText(sItem.getTitle().trim());

			// Flavours without a header title branch keep the layout's header text.
			if (AppBasedFunctions.isGirLyseApps() || AppBasedFunctions.isBluekensApp()) {
				headerTitle.setText(sItem.getTitle().trim());
			} else if (AppBasedFunctions.isDigisApp()) {
				((TextView) view.findViewById(R.id.header_title_1)).setText(sItem.getTitle().trim());
				((TextView) view.findViewById(R.id.header_title)).setText("");
			}

			// A null or blank description hides both the text and its whole section.
			if (sItem.getDesc() == null || sItem.getDesc().trim().length() <= 0) {
				descitpion.setVisibility(View.GONE);
				view.findViewById(R.id.desc_view).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.desc_view).setVisibility(View.VISIBLE);
				descitpion.setVisibility(View.VISIBLE);
				descitpion.setText(sItem.getDesc().trim());
			}

			// The contact section shows only when the store reports person info; each row inside
			// is then shown only if its own value is non-blank.
			if (sItem.isPersonInfoAvailable()) {
				personInfo.setVisibility(View.VISIBLE);
				// The address row needs both permission to show the address and a non-empty
				// display address from getAddressForMap(true).
				address.setVisibility(sItem.getStoreVisibleData().isAddress() ? (getAddressForMap(true).length() > 0 ? View.VISIBLE : View.GONE) : View.GONE);
				phone.setVisibility(sItem.getPhone().trim().length() > 0 ? View.VISIBLE : View.GONE);
				email.setVisibility(sItem.getContactPersonEmail().trim().length() > 0 ? View.VISIBLE : View.GONE);
				name.setVisibility(sItem.getContactperson().trim().length() > 0 ? View.VISIBLE : View.GONE);
				web.setVisibility(sItem.getWebsite().trim().length() > 0 ? View.VISIBLE : View.GONE);
				contactPhone.setVisibility(sItem.getContactPersonNumber().trim().length() > 0 ? View.VISIBLE : View.GONE);
				((TextView) address.findViewById(R.id.title)).setText(getAddressForMap(true));
				((TextView) phone.findViewById(R.id.title)).setText(sItem.getPhone().trim());
				((TextView) email.findViewById(R.id.title)).setText(sItem.getContactPersonEmail().trim());
				((TextView) contactPhone.findViewById(R.id.title)).setText(sItem.getContactPersonNumber().trim());
				((Button) phone.findViewById(R.id.btn)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_icon, 0, 0, 0);
				((Button) contactPhone.findViewById(R.id.btn)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_icon, 0, 0, 0);

				// The contact name defaults to empty so a null name never reaches the text views.
				String name_view = "";
				if (sItem.getContactperson() != null && sItem.getContactperson().trim().length() > 0) {
					name_view = sItem.getContactperson().trim();
				}

				// In banner mode the name is prefixed with the contact_name text and the name row
				// is hidden; an empty name hides the banner too.
				if (AppBasedFunctions.isStoreNameModeWithBG()) {
					if (name_view.trim().length() > 0)
						name_view_1.setText(context.getString(R.string.contact_name) + name_view);
					else
						name_view_1.setVisibility(View.GONE);
					name.setVisibility(View.GONE);
				} else {
					name_view_1.setVisibility(View.GONE);
					((TextView) name.findViewById(R.id.title)).setText(name_view);
					((Button) name.findViewById(R.id.btn)).setVisibility(View.GONE);
				}

				String tmp_url = "";
				if (sItem.getWebsite().trim().length() > 0) {
					try {
						tmp_url = sItem.getWebsite().trim();
						tmp_url = tmp_url.replaceAll("http://", "").replaceAll("https://", "").replaceAll("https:/", "").replaceAll("http:/", "");
						// The cut happens only when the slash is past index 0, so a value starting
						// with "/" is left whole.
						int indexofs = tmp_url.indexOf("/");
						if (indexofs > 0) {
							tmp_url = tmp_url.substring(0, indexofs);
						}
						// A backslash after the host is cut the same way: "H\p" shows "H".
						int indexofbackslash = tmp_url.indexOf("\\");
						if (indexofbackslash > 0) {
							tmp_url = tmp_url.substring(0, indexofbackslash);
						}
						((TextView) web.findViewById(R.id.title)).setText(tmp_url);
					} catch (Exception e) {
						// On any error the full trimmed website is shown instead.
						e.printStackTrace();
						((TextView) web.findViewById(R.id.title)).setText(sItem.getWebsite().trim());
					}
				}
			} else {
				personInfo.setVisibility(View.GONE);
			}
			// Each network appears only when its value is non-blank; the whole section is then
			// hidden if none of the five ended up visible.
			if (sItem.isSocialMediaAvailable()) {
				socialLayout.setVisibility(View.VISIBLE);
				facebook.setVisibility(sItem.getFb().trim().length() > 0 ? View.VISIBLE : View.GONE);
				twitter.setVisibility(sItem.getTwitter().trim().length() > 0 ? View.VISIBLE : View.GONE);
				linkdln.setVisibility(sItem.getLinkedLn().trim().length() > 0 ? View.VISIBLE : View.GONE);
				youtube.setVisibility(sItem.getYoutube().trim().length() > 0 ? View.VISIBLE : View.GONE);
				instagram.setVisibility(sItem.getInstagram().trim().length() > 0 ? View.VISIBLE : View.GONE);

				if (!AppBasedFunctions.ifSocialShareHorizontalInStoreDetail()) {
					((TextView) facebook.findViewById(R.id.title)).setText(R.string.fb_text);
					((TextView) twitter.findViewById(R.id.title)).setText(R.string.tw_text);
					((TextView) linkdln.findViewById(R.id.title)).setText(R.string.lkdn_text);
					((TextView) youtube.findViewById(R.id.title)).setText(R.string.youtube_text);
					((TextView) instagram.findViewById(R.id.title)).setText(R.string.insta_text);
					// The odden type, unless isHypermatApp() is true, keeps only the Facebook row
					// in vertical mode, even when the store has the other links.
					if (AppBasedFunctions.isOddenTypeApp()) {
						if (!AppBasedFunctions.isHypermatApp()) {
							twitter.setVisibility(View.GONE);
							linkdln.setVisibility(View.GONE);
							youtube.setVisibility(View.GONE);
							instagram.setVisibility(View.GONE);
						}
					}
				}

				// This check also covers horizontal mode, where the odden rule above is not
				// applied.
				if (facebook.getVisibility() != View.VISIBLE && twitter.getVisibility() != View.VISIBLE && linkdln.getVisibility() != View.VISIBLE
						&& youtube.getVisibility() != View.VISIBLE && instagram.getVisibility() != View.VISIBLE) {
					socialLayout.setVisibility(View.GONE);
				}
			} else {
				socialLayout.setVisibility(View.GONE);
			}

			// Digis builds hour rows from StoreHours entries; other flavours fill the fixed day
			// rows prepared in initialiseView().
			if (sItem.isOpeningHoursAvailable()) {
				openingHoursLayout.setVisibility(View.VISIBLE);

				if (AppBasedFunctions.isDigisApp()) {
					// The section needs either at least one StoreHours entry or non-blank special
					// hours; otherwise it is hidden.
					if ((sItem.getStoreHours() != null && sItem.getStoreHours().size() > 0) || sItem.getOpeningHours().getSpecialHours().trim().length() > 0) {
						// Each container title shows only when its label is non-empty, and a blank
						// label clears and hides the title.
						if (sItem.getDaysDataLabel().length() > 0) {
							((TextView) view.findViewById(R.id.sp_opening_hrs_days_view_title)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.sp_opening_hrs_days_view_title)).setText(sItem.getDaysDataLabel());
						} else {
							((TextView) view.findViewById(R.id.sp_opening_hrs_days_view_title)).setText("");
							((TextView) view.findViewById(R.id.sp_opening_hrs_days_view_title)).setVisibility(View.GONE);
						}
						if (sItem.getHoursDataLabel().length() > 0) {
							((TextView) view.findViewById(R.id.sp_opening_hrs_hours_view_title)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.sp_opening_hrs_hours_view_title)).setText(sItem.getHoursDataLabel());
						} else {
							((TextView) view.findViewById(R.id.sp_opening_hrs_hours_view_title)).setText("");
							((TextView) view.findViewById(R.id.sp_opening_hrs_hours_view_title)).setVisibility(View.GONE);
						}
						// The null check guards the loop because the condition above also passes
						// on special hours alone.
						if (sItem.getStoreHours() != null)
						for (StoreHours hours : sItem.getStoreHours()) {
							View v = LayoutInflater.from(context).inflate(R.layout.opening_hr_view, null);
							// An entry labelled "Mon" from "08:00" to "16:00" shows "Mon" beside
							// "08:00 ~ 16:00".
							setTextAndTypeface(v, hours.getLabel(), hours.getFrom() + " ~ " + hours.getTo());
							// Type 1 goes to the days container and type 2 to the hours container;
							// any other type is built but not added.
							if (hours.getType() == 1) {
								sp_opening_hrs_days_view.addView(v);
								sp_opening_hrs_days_view.setVisibility(View.VISIBLE);
							} else if (hours.getType() == 2) {
								sp_opening_hrs_hours_view.addView(v);
								sp_opening_hrs_hours_view.setVisibility(View.VISIBLE);
							}
						}
						// Special hours get one free-text row in their own container, under their
						// own optional title.
						if (sItem.getOpeningHours().getSpecialHours().trim().length() > 0) {
							if (sItem.getOpeningHours().getSpecialHoursLabel().length() > 0) {
								((TextView) view.findViewById(R.id.sp_opening_hrs_view_title)).setVisibility(View.VISIBLE);
								((TextView) view.findViewById(R.id.sp_opening_hrs_view_title)).setText(sItem.getOpeningHours().getSpecialHoursLabel());
							} else {
								((TextView) view.findViewById(R.id.sp_opening_hrs_view_title)).setText("");
								((TextView) view.findViewById(R.id.sp_opening_hrs_view_title)).setVisibility(View.GONE);
							}
							View v = LayoutInflater.from(context).inflate(R.layout.opening_hr_view, null);
							setTextAndTypeface(v, "", sItem.getOpeningHours().getSpecialHours().trim());
							// The label and the delimiter are hidden because special hours have no
							// day name.
							v.findViewById(R.id.label).setVisibility(View.GONE);
							v.findViewById(R.id.divider_delimiter).setVisibility(View.GONE);
							// Weight 2 lets the text take the space the hidden label would have
							// used.
							LinearLayout.LayoutParams tmp_l = (LinearLayout.LayoutParams) v.findViewById(R.id.text).getLayoutParams();
							tmp_l.weight = 2;
							v.findViewById(R.id.text).setLayoutParams(tmp_l);
							sp_opening_hrs_view.addView(v);
							sp_opening_hrs_view.setVisibility(View.VISIBLE);
						}
					} else {
						openingHoursLayout.setVisibility(View.GONE);
					}
				} else {
					// Each fixed row is shown only when its text is non-blank, and its loading
					// text is replaced with the stored value.
					weekdays.setVisibility(sItem.getOpeningHours().getWeekdays().trim().length() > 0 ? View.VISIBLE : View.GONE);
					monday.setVisibility(sItem.getOpeningHours().getMonday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					tuesday.setVisibility(sItem.getOpeningHours().getTuesday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					wednesday.setVisibility(sItem.getOpeningHours().getWednesday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					thursday.setVisibility(sItem.getOpeningHours().getThursday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					friday.setVisibility(sItem.getOpeningHours().getFriday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					saturday.setVisibility(sItem.getOpeningHours().getSaturday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					sunday.setVisibility(sItem.getOpeningHours().getSunday().trim().length() > 0 ? View.VISIBLE : View.GONE);
					weekends.setVisibility(sItem.getOpeningHours().getWeekends().trim().length() > 0 ? View.VISIBLE : View.GONE);
					specialHours.setVisibility(sItem.getOpeningHours().getSpecialHours().trim().length() > 0 ? View.VISIBLE : View.GONE);

					((TextView) weekdays.findViewById(R.id.text)).setText(sItem.getOpeningHours().getWeekdays().trim());
					((TextView) monday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getMonday().trim());
					((TextView) tuesday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getTuesday().trim());
					((TextView) wednesday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getWednesday().trim());
					((TextView) thursday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getThursday().trim());
					((TextView) friday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getFriday().trim());
					((TextView) saturday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getSaturday().trim());
					((TextView) sunday.findViewById(R.id.text)).setText(sItem.getOpeningHours().getSunday().trim());
					((TextView) weekends.findViewById(R.id.text)).setText(sItem.getOpeningHours().getWeekends().trim());
					((TextView) specialHours.findViewById(R.id.text)).setText(sItem.getOpeningHours().getSpecialHours().trim());
				}
			} else {
				openingHoursLayout.setVisibility(View.GONE);
			}
			// The map section is hidden when location display is off or either coordinate is
			// missing or blank; only otherwise is a marker drawn.
			if (!sItem.getStoreVisibleData().isLocation() || sItem.getLattitude() == null || !(sItem.getLattitude().trim().length() > 0) || !(sItem.getLongitude() != null)
					|| !(sItem.getLongitude().trim().length() > 0)) {
				mapLayout.setVisibility(View.GONE);

				if (ApiLevelCheckerUtil.isApiBuildGreaterThanHoneyComb()) {
					if (map != null) {
						// A running camera animation is stopped so a hidden map does not keep
						// animating.
						map.stopAnimation();
					}
				}
				// The map button then shows the location-not-available text.
				mapButton.setText(R.string.locnot_available);

			} else
				drawMapIfLocationAllowed();
		}
		// Runs after the sItem block and reads sItem itself, so sItem must be set.
		setGallery();
	}

	/**
	 * Chooses between one header thumbnail and the image strip from the comma-separated image
	 * URLs. The scroll arrows are always hidden.
	 */
	private void setGallery() {
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);

		// Unless images are set small, the thumbnail wraps its image instead of using the layout's
		// fixed size.
		if (!AppBasedFunctions.isStoreDetailImageSmall()) {
			LayoutParams lpImage = (LayoutParams) store_thumb.getLayoutParams();
			lpImage.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lpImage.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			store_thumb.setLayoutParams(lpImage);
		}

		// A null or blank image URL shows the default icon in the single thumbnail.
		if (sItem.getImageUrl() != null && sItem.getImageUrl().trim().length() > 0) {
			ArrayList<String> tmpImg = new ArrayList<String>();
			// split() drops trailing empty parts: "a,b" gives two URLs, "a," gives one, and ","
			// gives none.
			String[] urls = sItem.getImageUrl().split(",");
			for (String url : urls) {
				tmpImg.add(url);
			}
			// Exactly one URL uses the header thumbnail; zero or two or more use the strip.
			if (tmpImg.size() == 1) {
				imageListView.setVisibility(View.GONE);
				store_thumb.setVisibility(View.VISIBLE);
				String imageUri = tmpImg.get(0);
				if (null != imageUri && imageUri != null && imageUri.trim().length() > 0) {
					// The same cache key as in the adapter is used, so a thumbnail cached for
					// either view serves both.
					Bitmap bitmap = BMPUtil.getBitmapFromPath(context, String.valueOf(imageUri.hashCode()) + "$#$id.img.thumb", 2,
							FileDirHandlingUtil.getThumbDir(context));
					if (bitmap != null) {
						store_thumb.setImageBitmap(bitmap);
					} else {
						imageLoader.DisplayImage(imageUri, store_thumb);
					}
				}
			} else {
				imageListView.setVisibility(View.VISIBLE);
				store_thumb.setVisibility(View.GONE);
				// initialiseView() normally creates the adapter; this covers the case where it did
				// not get that far.
				if (imageAdapter == null) {
					imageAdapter = new TwoWayAdapter(context);
					imageListView.setAdapter(imageAdapter);
				}

				// The new list replaces the previous one, and notifying redraws the strip.
				imageAdapter.setImageList(tmpImg);
				imageAdapter.notifyDataSetChanged();
				// Scrollbars stay visible when there is more than one image, to show the strip can
				// scroll.
				if (imageAdapter.getCount() > 0) {
					if (imageAdapter.getCount() > 1) {
						imageListView.setScrollbarFadingEnabled(false);
					} else {
						imageListView.setScrollbarFadingEnabled(true);
					}

				} else {
					// Reached when split() left no URLs, as for ",": the strip is hidden and the
					// default icon is shown.
					imageListView.setVisibility(View.GONE);
					store_thumb.setVisibility(View.VISIBLE);
					store_thumb.setImageResource(R.drawable.default_icon);
				}

			}
		} else {
			// With no image URL at all, the default icon fills the single thumbnail.
			imageListView.setVisibility(View.GONE);
			store_thumb.setVisibility(View.VISIBLE);
			store_thumb.setImageResource(R.drawable.default_icon);
		}
	}

}
