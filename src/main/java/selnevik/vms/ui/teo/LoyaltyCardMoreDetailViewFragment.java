/*
 * Shows the details of one loyalty card and lets the user apply for it. getDataFromIntent must
 * supply cItem before the view is created, because onCreateView reads it directly. onCreateView
 * then registers a local broadcast receiver, binds the views and fills them through setData. The
 * apply button either applies at once, or first asks the user to follow the store when the screen
 * was opened from a store they do not follow. signUpLoyaltyCard sends the request, and the result
 * comes back as a "filter.loyaltycardssignup" broadcast that marks the card Pending and redraws
 * it.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.LoyaltyCardItem;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ScreenDimensions;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

public class LoyaltyCardMoreDetailViewFragment extends BaseFragment
{
	View screenview=null;
	Context context=null;
	/**
	 * These three fields come from the launching intent; isStoreFollowing is 0 when the store is
	 * not followed and becomes 1 once the user confirms following.
	 */
	boolean fromStoreDetail=false;
	int storeId=-1;
	int isStoreFollowing=0;
	private Dialog dialog ;
	
	View storename;
	View cardName;
	View cardtype;
	View membershipid;
	
	CheckBox isMemberCheck=null;
	RelativeLayout applylayout=null;
	EditText membershipIdValue=null;
	
	Button applyButton;
	ImageView thumbnail;
	LoyaltyCardItem cItem =null;
	
	TextView status;
	
	private String TAG = LoyaltyCardMoreDetailViewFragment.class.getSimpleName();
	/**
	 * Null means no receiver is registered; registerDataReceiver checks this to avoid registering
	 * twice, and onDestroy sets it back to null.
	 */
	private ResultReceiver mReceiver = null;
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context=getActivity();
		screenview=inflater.inflate(R.layout.loyaltycard_moredetailview, null);
		registerDataReceiver();
		
		GAAnalytics.addPageViewToGA(context, "All Cards Details Page");
		initialiseView();
		setData();
		// Cards whose type flag is 0 get a helper popup anchored on the store-name row.
		if(cItem.getType_custom_or_server()==0)
		{
			UIUtil.getHelperPopup(context, "drawerhelpcustomcarddetail", ((Activity) context).getLayoutInflater(), storename);
		}
		return screenview;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
			
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Each detail row holds a label TextView and a value TextView; the value may wrap to two
	 * lines.
	 */
	private void setTextAndTypeface(View v,int textToSet,String text)
	{
		((TextView)(v.findViewById(R.id.label))).setText(textToSet);
		((TextView)(v.findViewById(com.facebook.R.id.text))).setText(text);
		((TextView)(v.findViewById(com.facebook.R.id.text))).setSingleLine(false);
		((TextView)(v.findViewById(com.facebook.R.id.text))).setLines(2);
		if(AppBasedFunctions.isToApplyCustomFont())
		{
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)(v.findViewById(R.id.label)),null);
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)(v.findViewById(com.facebook.R.id.text)),null);
		}
	}
	
	 void initialiseView()
	{
		storename=screenview.findViewById(R.id.storename);
		cardName=screenview.findViewById(R.id.cardname);
		cardtype=screenview.findViewById(R.id.carttype);
		membershipid=screenview.findViewById(R.id.membershipid);
		applyButton=(Button)screenview.findViewById(R.id.buttonapply);
		thumbnail=(ImageView)screenview.findViewById(R.id.thumbnail);
		status=(TextView)screenview.findViewById(R.id.status);
		
		isMemberCheck=(CheckBox)screenview.findViewById(R.id.member_check);
		// The membership input is the value child of the membershipid row, so setTextAndTypeface's
		// text call also clears it.
		membershipIdValue=(EditText)membershipid.findViewById(com.facebook.R.id.text);
		applylayout=(RelativeLayout)screenview.findViewById(R.id.apply_layout);
		
		// The thumbnail is a square sized from the screen dimension minus 80, e.g. 1080 gives a
		// 1000 by 1000 image.
		int width=(ScreenDimensions.getWidthOrHeight(context, true)-80);
		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		
		setTextAndTypeface(storename, R.string.store_name, "");
		setTextAndTypeface(cardName, R.string.card_name, "");
		setTextAndTypeface(cardtype, R.string.cardtype1, "");
		setTextAndTypeface(membershipid, R.string.membershipid_1, "");
		
		if(AppBasedFunctions.isToApplyCustomFont())
		{
			TypeFaceSettings.INSTANCE.setTypefaceBold((TextView)screenview.findViewById(targeteveryone.girmer.R.id.header_title),applyButton);
			TypeFaceSettings.INSTANCE.setTypefaceBold(status,null);
			TypeFaceSettings.INSTANCE.setTypefaceBold(isMemberCheck,null);
		}
		
		if(AppBasedFunctions.isLineSeparaterVisibleUnderTopBar())
		{
			screenview.findViewById(targeteveryone.girmer.R.id.line_view).setVisibility(View.VISIBLE);
		}
		
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(checkIfFromStore())
				{
					confirmationDialog(1, 4, Util.getStoreOperationConfirmationString(1));
					
				}
				else
				{
					applyStore();
				}
			}
		});
		
		isMemberCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Shows the membership-id row only while the box is checked, since applyStore
				// requires an ID only in that state.
				membershipid.setVisibility(isMemberCheck.isChecked()?View.VISIBLE:View.GONE);
			}
		});
		
	}
	
	 /**
	  * Only action 1 (follow) is handled; with secAction 4 the card application runs right after
	  * the follow call, without waiting for its result. Cancel just dismisses the dialog.
	  */
	 void confirmationDialog(final int action,final int secAction,int text)
	 {
		 final Dialog dialog = UIUtil.showTeoAlertWindow(context);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			((TextView)dialog.findViewById(R.id.alert_title)).setText(text);
			((Button)dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
			((Button)dialog.findViewById(R.id.btn_no)).setVisibility(View.GONE);
			((Button)dialog.findViewById(R.id.btn_cancel)).setVisibility(View.VISIBLE);
			
			
			((Button)dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			
			((Button)dialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					dialog.dismiss();
					if(action==1)
					{
						// Set before the follow call so checkIfFromStore returns false and later
						// clicks skip this dialog.
						isStoreFollowing=1;
						callFollowStoreApi(true);
						if(secAction==4)
						{
							applyStore();
						}
					}
					
				}
			});
			
			dialog.show();
	 }
	 
	 boolean checkIfFromStore()
	 {
		 // True only when opened from store details and the store is not yet followed.
		 return (fromStoreDetail && isStoreFollowing==0)?true:false;
	 }
	 
	 
	 /**
	  * A checked box needs a non-blank trimmed ID; unchecked sends an empty ID (see
	  * signUpLoyaltyCard).
	  */
	 void applyStore()
	 {
		 if(isMemberCheck.isChecked())
		{
				if(membershipIdValue.getText().toString().trim().length()>0)
				{
					signUpLoyaltyCard();
				}
				else
				{
					UIUtil.showToast(context, R.string.memberhsipid_enter);
				}
		}
		else
		{
			signUpLoyaltyCard();
		}
	 }
	 
	/**
	 * Does nothing when cItem is null. Status and the apply area are only set for cards with type
	 * flag 1; for other types they keep their layout defaults.
	 */
	void  setData()
	 {
		 if(cItem!=null)
		 {
			 ((TextView)storename.findViewById(com.facebook.R.id.text)).setText(cItem.getStoreName());
			 ((TextView)cardName.findViewById(com.facebook.R.id.text)).setText(cItem.getTitle());
			 ((TextView)cardtype.findViewById(com.facebook.R.id.text)).setText(cItem.getLoyaltyCardType());
			 membershipid.setVisibility(View.GONE); // hidden in all cases
			 
			 if(cItem.getType_custom_or_server()==1)
			 {
				 // Statuses are compared case-insensitively; Pending, Approved and Unavailable
				 // hide the apply area, any other value shows it and hides the status text.
				 if(cItem.getStatus().equalsIgnoreCase("Pending"))
				 {
					 status.setVisibility(View.VISIBLE);
					 status.setText(R.string.waiting_for_approval);
				 	 applylayout.setVisibility(View.GONE);
				 }
				 else if(cItem.getStatus().equalsIgnoreCase("Approved"))
				 {
					 status.setVisibility(View.VISIBLE);
					 status.setText(R.string.approved);
					 status.setTextColor(getResources().getColor(R.color.green_dark));
				 	 applylayout.setVisibility(View.GONE);
				 }
				 else if(cItem.getStatus().equalsIgnoreCase("Unavailable"))
				 {
					 status.setVisibility(View.VISIBLE);
					 status.setText(R.string.unavailable);
				 	 applylayout.setVisibility(View.GONE);
				 	 status.setTextColor(Color.RED);
				 }
				 else
				 {
					 status.setVisibility(View.GONE);
					 applylayout.setVisibility(View.VISIBLE);
				 }
			 }
			 
			 setThumbnail();
		 }
	 }
	
	 /**
	  * The cache file name is the URL's hashCode plus a fixed suffix in the thumb directory. On a
	  * cache miss Picasso shows the image now, and a background download is also queued under the
	  * same hash to fill the cache. A null or blank URL gets the default icon.
	  */
	 void setThumbnail()
	 {
		 
		 String thumbPath=cItem.getImageUrl();
		 boolean tryToDownload=false;
		 if(thumbPath!=null && thumbPath.trim().length() > 0)
	     {
			
	    	Bitmap bmp=BMPUtil.getBitmapFromPath(context, String.valueOf(thumbPath.hashCode())+"$#$id.img.thumb", 2, FileDirHandlingUtil.getThumbDir(context));
	     	
	    	if(bmp != null)
	    	{
	    		thumbnail.setImageBitmap(bmp);
	    	}
	    	else
			{
				tryToDownload = true;
				Picasso.with(context).load(thumbPath).placeholder(R.drawable.loading120).error(R.drawable.lc_default_icon).into(thumbnail);
			}
	     	 
	    	if(tryToDownload)
	    	{
	    		ReferenceId id = new ReferenceId(String.valueOf(thumbPath.hashCode()), new ReferenceId("id.VmsId", null));
	    		Util.sendVMSImgThumbDownloadRequest(context, id, thumbPath, getThumbFilter());
	    	}
	    				
	     }
	     else
	     {
	    	 thumbnail.setImageResource(R.drawable.lc_default_icon);
	     }
	 }
	 
	 /**
	  * Finishes the host activity with no transition animation.
	  */
	 void finishScreen()
	 {
		 ((Activity)context).finish();
		 ((Activity)context).overridePendingTransition(0, 0);
	 }
	 
	 private void showLoadingProgressBox()
	 {
		 // Skips showing a new dialog if one is already visible.
		 if(!UIUtil.isProgressDialogVisible())
		 {
			 UIUtil.showProgressDialog(context, "", getString(R.string.list_loading), true, null);
		 }
	 }
	 
	 
	 void getDataFromIntent(Intent intent)
	 {
		 // Fields keep their defaults (false, -1, 0, null) when there are no extras.
		 if(intent!=null && intent.getExtras()!=null)
		 {
			 fromStoreDetail=intent.getBooleanExtra("fromstoredetails", false);
			 storeId=intent.getIntExtra("storeid", -1);
			 isStoreFollowing=intent.getIntExtra("isStoreFollowing", 0);
			 cItem = intent.getParcelableExtra("loyaltycardlistItem");
		 }
	 }
	 
	 /**
	  * Listens for the close-screen action and the sign-up result action that signUpLoyaltyCard
	  * names.
	  */
	 private void registerDataReceiver()
	 {
		 
		 if(mReceiver == null)
		 {
			 mReceiver = new ResultReceiver();
			 IntentFilter filterIntent = new IntentFilter();
			 filterIntent.addAction("filter.killYourselfNow");
			 filterIntent.addAction("filter.loyaltycardssignup");
			 UtilityFuncsKt.registerLocalBroadcast(context,mReceiver,filterIntent);
		 }
	 }
	
	 @Override
	 public void onDestroy()
	 {
		 super.onDestroy();
		// Unregistering here matches the registration in onCreateView; open dialogs are also
		// cancelled so none outlive the screen.
		UtilityFuncsKt.unregisterLocalBroadcast(context,mReceiver);
		mReceiver = null;
		 UIUtil.cancelAllVisibleDialogs(context);
	 }
	 
	 
	 class ResultReceiver extends BroadcastReceiver
		{

			@Override
			public void onReceive(Context mContext, Intent intent)
			{
				if(intent!=null)
				{
					// The close action finishes the activity without looking at extras.
					if(intent.getAction().equalsIgnoreCase("filter.killYourselfNow"))
					{
						finishScreen();
					}
					else
					{
						Bundle extras = intent.getExtras();
						// A broadcast without extras or without resultMetaData is ignored, so the
						// progress dialog stays until another result arrives.
						if(extras != null)
						{
							VMSCParsedResponse data = extras.getParcelable("resultMetaData");
							if(data != null)
							{
								if(intent.getAction().equalsIgnoreCase("filter.loyaltycardssignup"))
									{
									UIUtil.cancelProgressDialog(context);
									// Success needs both the response code SUCCESS and the network
									// error code NO_ERROR.
									if(VMSCResponseStatus.SUCCESS == data.getResponseCode() && NetworkStatus.NO_ERROR == data.getErrorCode())
									{
										// Marking the card Pending locally and calling setData
										// hides the apply area for server cards without waiting
										// for a refetch.
										cItem.setStatus("Pending");
										setData();
										
										// Refreshes data from the server, passing the store
										// context taken from the intent.
										Util.fetchTODataFromServer(context, false, false, -1, fromStoreDetail, storeId, 3);
										
										UIUtil.showToast(context, R.string.card_apply_success);
									}
									else
									{
										Util.handleErrorDialogs(context, data);
									}
									}
							}
						}
					}
				 }
			 }
		}
	
	 /**
	  * The local storeId comes from the card and shadows the field taken from the intent.
	  */
	 void signUpLoyaltyCard()
	 {
		 UIUtil.showProgressDialog(context, "", "", true, null);
			String cntactId=PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
			String memId = isMemberCheck.isChecked() ? membershipIdValue.getText().toString().trim() : "";
			String storeId=cItem.getStoreId()+"";
			String cardId=cItem.getCardId()+"";
			
			// The chain is built from the innermost node outward, so the outermost node is the
			// action id followed by memId, "lccardmembershipid", storeId, "storeidmetadata",
			// cardId, "lccardidmetadata", contact ID, then "uniqueRegisteredId"; each value comes
			// just before its key name.
			ReferenceId id=new ReferenceId("uniqueRegisteredId", null);
			id=new ReferenceId(cntactId, id);
			id=new ReferenceId("lccardidmetadata", id);
			id=new ReferenceId(cardId, id);
			id=new ReferenceId("storeidmetadata", id);
			id=new ReferenceId(storeId, id);
			id=new ReferenceId("lccardmembershipid", id);
			id=new ReferenceId(memId, id);
			id=new ReferenceId("id.loyaltycardssignup", id);
			// The result is broadcast with "filter.loyaltycardssignup", which ResultReceiver
			// handles.
			Util.commonFunctionToCreateTEORequest(context, id, "/SignUpLoyaltyCard", "filter.loyaltycardssignup", null, null);
	 }
	 
	 void callFollowStoreApi(boolean follow)
	 {
		 // Uses the storeId field from the intent, not the card's own store id.
		 Util.callToFollowUnfollowStore(context, storeId, follow);
	 }
	 
	 /**
	  * The action name given to the thumbnail download request for reporting its result.
	  */
	 public String getThumbFilter()
	 {
		 return "filter.campaignthumdownload";
	 }
	
}
