/*
 * A settings panel that offers four storage actions (clear thumbnails, clear external data, clear
 * everything, and log out), each behind a yes/no confirmation. The constructor inflates the rows,
 * and each row click maps to a mode number that showDialogToClearData uses to pick the warning
 * text and, on Yes, the cleanup to run. isFromAppSettings, set from outside, selects the wording
 * for modes 2 and 3 and is passed to restartApp.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import targeteveryone.teo.R;

public class ManageSpaceView extends LinearLayout implements View.OnClickListener {
	View clearThumbLayout, clearExtDataLayout,clearEverythingLayout,logoutLayout,manageLimit;
	public int selectedIndex;
	public int selectedHistoryTime;
	Dialog dialog = null;
	Context context;
	/**
	 * Read only in initialiseView, which runs from the constructor, so only its initial value
	 * affects whether the limit row is shown.
	 */
	boolean isVmsLimitrequired=false;
	private String TAG = ManageSpaceView.class.getSimpleName();
	
	private boolean isFromAppSettings = false;


	/**
	 * The layout is inflated here with the constructor's context; setContext changes only the
	 * context used afterwards by dialogs and cleanup.
	 */
	public ManageSpaceView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		create();
	}
	
	
	
	public boolean isFromAppSettings() {
		return isFromAppSettings;
	}



	public void setFromAppSettings(boolean fromAppSettings) {
		this.isFromAppSettings = fromAppSettings;
		
	}



	public void setContext (Context context) { this.context = context; }
	
	private void create() { 
		/* Inflater for this layout */
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the inflated rows children of this LinearLayout.
		View view = layoutInflater.inflate(R.layout.manage_space_view, this, true);
		initialiseView(view);
	}
	
	void initialiseView(View view) {
		clearThumbLayout = view.findViewById(R.id.clearThumbLayout);
		clearExtDataLayout = view.findViewById(R.id.clearExtDataLayout);
		clearEverythingLayout =  view.findViewById(R.id.clearEverythingLayout);
		logoutLayout =  view.findViewById(R.id.logoutLayout);
		manageLimit = view.findViewById(R.id.manageLimit);
		
		setText(clearThumbLayout, R.string.clearThumbData, R.string.clearThumbDataText, R.drawable.clear);
		setText(clearExtDataLayout, R.string.clearExternalData, R.string.clearExternalDataText, R.drawable.clear);
		setText(clearEverythingLayout, R.string.clearEverything, R.string.clearEverythingText, R.drawable.clear);
		setText(logoutLayout, R.string.logout, R.string.logoutText, R.drawable.logout_teo);
		
		manageLimit.setVisibility(View.GONE);

		((TextView)clearThumbLayout.findViewById(R.id.subtitle)).setVisibility(View.GONE);
		((TextView)clearExtDataLayout.findViewById(R.id.subtitle)).setVisibility(View.GONE);

		if(isVmsLimitrequired)
			manageLimit.setVisibility(View.VISIBLE);
		else
			manageLimit.setVisibility(View.GONE);

		clearThumbLayout.setOnClickListener(this);
		clearExtDataLayout.setOnClickListener(this);
		clearEverythingLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		manageLimit.setOnClickListener(this);
	}
	
	/**
	 * Every row layout must contain a title view with id com.facebook.R.id.text, a subtitle view
	 * and an icon view, or the casts and setText calls fail.
	 */
	void setText(View layout, int mainTitle, int subTitle, int drawableResId) {
		((TextView)layout.findViewById(com.facebook.R.id.text)).setText(mainTitle);
		((TextView)layout.findViewById(R.id.subtitle)).setText(subTitle);
		((ImageView)layout.findViewById(R.id.button_click)).setImageResource(drawableResId);
		if(AppBasedFunctions.isToApplyCustomFont())
		{
			TypeFaceSettings.INSTANCE.setTypeface((TextView)layout.findViewById(com.facebook.R.id.text),null);
			TypeFaceSettings.INSTANCE.setTypeface((TextView)layout.findViewById(R.id.subtitle),null);
		}
	}

	@Override
	public void onClick(View view) {
		// Row ids map to modes as thumbnails 0, external data 1, everything 2 and logout 3; any
		// other id, manageLimit included, does nothing.
		switch (view.getId()) {
		
		case R.id.clearEverythingLayout:
			showDialogToClearData(2);
			break;
		case R.id.logoutLayout:
			showDialogToClearData(3);
			break;
		case R.id.clearThumbLayout:
			showDialogToClearData(0);
			break;
		case R.id.clearExtDataLayout:
			showDialogToClearData(1);
			break;
			
		default:
			break;
		}
	}


	private void showDialogToClearData(final int mode) { // 0 : thumb data,1: ext data, 2:everything except login info,3:logout
		
		// The earlier dialog is dismissed first, so at most one confirmation is open.
		dialog = UIUtil.dismissDialog(dialog);
		dialog = UIUtil.showTeoAlertWindow(context);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// The secondary line shows facebookLogoutWarning for every mode, not only for logout.
		TextView alertTitle1 = ((TextView) dialog.findViewById(R.id.alert_title1));
		alertTitle1.setText(R.string.facebookLogoutWarning);
		alertTitle1.setVisibility(View.VISIBLE);
		TextView alertTitle = ((TextView) dialog.findViewById(R.id.alert_title));
		// For modes 2 and 3, opening from app settings picks the restart wording, and otherwise
		// the stop wording.
		if(2 == mode){
			if(isFromAppSettings){
				alertTitle.setText(R.string.cleanUpAndRestartApp1);
			}else{
				alertTitle.setText(R.string.cleanUpAndStopApp1);
			}			
		}else if(3 == mode){
			if(isFromAppSettings){
				alertTitle.setText(R.string.cleanUpAndRestartApp2);
			}else{
				alertTitle.setText(R.string.cleanUpAndStopApp2);
			}			
            }
		else if(mode == 0){
			alertTitle.setText(R.string.clearThumbDataText1);
		}else if(mode ==1){
			alertTitle.setText(R.string.clearExternalDataText1);
		}

        ((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);
        ((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null)
					dialog.dismiss();
			}
		});
        
        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
        ((Button) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				if(dialog!=null)
					dialog.dismiss();
				
				// The chosen cleanup runs inside this click handler, between showing and
				// cancelling the progress dialog.
				UIUtil.showProgressDialog(context, "", "", false, null);
				switch (mode) {
				case 0:
								
					FileDirHandlingUtil.DeleteDirRecursive(FileDirHandlingUtil.getThumbDir(context));
					break;
				case 1:
					FileDirHandlingUtil.deleteExternalStorage();
					break;
				// When isTOApps is true, login information is kept; otherwise the whole
				// application data is cleared with the flag false. In both cases the external
				// storage folder is then deleted and the app restarted.
				case 2:
					Util.resetBadgeFromLocal(context);					
					if (AppBasedFunctions.isTOApps()) {
						FileDirHandlingUtil.cleanEverythingExceptLoginInfo(context, true);
					} else {
						FileDirHandlingUtil.clearWholeApplicationData(context, false);
					}
					FileDirHandlingUtil.deleteExternalStorageFolder();
					
					Util.restartApp(context, isFromAppSettings);					
				break;

				case 3:
					// Logout first turns alarms off and resets the badge, then clears the whole
					// application data with the flag true and external storage before restarting.
					Util.alarmSettings(context, false);
					
					Util.resetBadgeFromLocal(context);
					FileDirHandlingUtil.clearWholeApplicationData(context, true);
					FileDirHandlingUtil.deleteExternalStorage();
					Util.restartApp(context, isFromAppSettings);
					
					
					} 
				// This cancel also runs after restartApp for modes 2 and 3.
				UIUtil.cancelProgressDialog(context);
			}
		});
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
            
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //Back key pressed
                	arg0.dismiss();
                }
                // The dialog is dismissed on Back, and returning false still lets the default key
                // handling run.
                return false;
            }
        });
        
		dialog.show();
	}
}
