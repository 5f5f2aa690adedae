package com.calrario.freshstamp.loyalty;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrario.freshstamp.R;
import com.calrario.freshstamp.camera.QRCodeScanner;
import com.calrario.freshstamp.utilities.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This fragment is responsible to GUI that stands as 'loyalty app'
 * Moreover interacts with QRScanner Activity class using startActivityForResult
 */
public class LoyaltyCoreFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    private TextView txtLoyaltyTitle, txtLoyaltyDescription;
    private LinearLayout lLayUp, lLayDown, lLayoutSubMain;
    /**
     * Each name is read in onCreateView from a string resource and is used both as the preferences
     * file name and as the key inside that file.
     */
    private String emailPref = "", optInPref = "", redeemPref = "", lastStampTimePref = "";
    private SharedPreferences sharedPrefEmail, sharedPrefOptIn, sharedPrefRedeem, sharedPrefLastTimeStamp;
    private SharedPreferences.Editor editorStampTime, editorRedeem;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    //these are needed for camera and location permissions
    private static final int REQUEST_CAMERA = 0, REQUEST_FINE_LOCATION = 1;
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    /**
     * layoutInflater sets the stamp total, row counts and sizes, and they must be in place before
     * the button state and the stamps are built.
     */
    private int stampsTotal = 0, stampsFilled = 0, stampsForRow = 0, upperRow = 0, lowerRow = 0, marginFinal;
    private float screenWidthSize;
    private int screenWidthSizeFinal, stampSizeFinal;
    private Button btnGeneric;
    public enum enumButtonOption {DEFAULT,SCAN,REDEEM}
    private enumButtonOption buttonOption;
    private String settings;

    private ProgressDialog progressDialog;
    private CountDownTimer redeemTimer;
    // must be implemented by the hosting activity
    private OnFragmentInteractionListener mListener;
    // integer value used to format the name of the feature asset to load
    private int mParam1;
    private String mParam2;

    /**
     * param1 must hold a decimal integer. onCreate parses it with Integer.parseInt, and a null or
     * non-numeric value throws NumberFormatException.
     */
    public static LoyaltyCoreFragment newInstance(String param1, String param2) {
        LoyaltyCoreFragment fragment = new LoyaltyCoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LoyaltyCoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = Integer.parseInt(getArguments().getString(ARG_PARAM1));
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_loyalty_core, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.loyalty_background_color));

        btnGeneric = (Button)rootView.findViewById(R.id.btnRegister);
        txtLoyaltyTitle = (TextView)rootView.findViewById(R.id.txtLoyaltyTitle);
        txtLoyaltyDescription = (TextView)rootView.findViewById(R.id.txtDescription);
        lLayoutSubMain = (LinearLayout)rootView.findViewById(R.id.lLaySubMain);
        lLayUp = (LinearLayout)rootView.findViewById(R.id.lLayUp);
        lLayDown = (LinearLayout)rootView.findViewById(R.id.lLayDown);

        //Shared Preferences
        emailPref = getContext().getString(R.string.str_shared_pref_email);
        optInPref = getContext().getString(R.string.str_shared_pref_optin);
        redeemPref = getContext().getString(R.string.str_shared_pref_redeem);
        lastStampTimePref = getContext().getString(R.string.str_shared_pref_lastTimeStamp);
        sharedPrefEmail = getContext().getSharedPreferences(emailPref, Context.MODE_PRIVATE);
        sharedPrefOptIn = getContext().getSharedPreferences(optInPref, Context.MODE_PRIVATE);
        sharedPrefRedeem = getContext().getSharedPreferences(redeemPref, Context.MODE_PRIVATE);
        sharedPrefLastTimeStamp = getContext().getSharedPreferences(lastStampTimePref, Context.MODE_PRIVATE);
        // This one editor is reused for every write to the redeem count in this fragment.
        editorRedeem = sharedPrefRedeem.edit();
        //sets the value of stamps already filled.
        stampsFilled = sharedPrefRedeem.getInt(redeemPref,0);

        Utilities.loadJSONFromAsset(getContext(), getResources().getString(R.string.str_app_feature, mParam1));

        // Sets the Title, description and stamps
        txtLoyaltyTitle.setText("");
        txtLoyaltyDescription.setText(getResources().getString(R.string.loyalty_offer));

        //implementation inflate of layout and button layout
        layoutInflater();
        // layoutInflater must run first. It sets stampsTotal, which the next call compares
        // against; while stampsTotal is still 0, every count would show Redeem. It also sets the
        // sizes that stampsInflater uses.
        buttonGenericOptions();
        stampsInflater();
        return rootView;
    }

    /**
     * Method responsible to take into account the state of the Redeem button
     * The state can be changed depending on preferences values and the actions taken over the button
     */
    private void buttonGenericOptions(){


        if(sharedPrefOptIn.getInt(optInPref, 0) == 1){
        }

        // A count at or above the total shows Redeem. The state is decided once here and then
        // changed only by clicks and activity results.
        if(stampsFilled < stampsTotal){
        btnGeneric.setText(getString(R.string.str_loyalty_generic_button_scan));
        buttonOption = enumButtonOption.SCAN;
        }
        else{
        btnGeneric.setText(getString(R.string.str_loyalty_generic_button_redeem));
        buttonOption = enumButtonOption.REDEEM;
        }

        btnGeneric.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // buttonOption, not the button text, decides the action, so both are always changed
        // together.
        switch (buttonOption) {
            case SCAN:
                // Check for the camera permission before accessing the camera.  If the
                // permission is not granted yet, request permission.
                final int rc = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                // Only one missing permission is requested per click, camera before location.
                // After granting, the user taps again to reach the scanner.
                if (rc != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
                }else{
                int rc1 = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if(rc1 != PackageManager.PERMISSION_GRANTED){ requestFineLocation(); }
                else{
                Log.i("camera", "CAMERA permission has already been granted. Displaying camera preview.");
                Log.d("Debug", "Case SCAN");
                    //---Checking if Time interval between Stamps respected---
                    if(verifyTimeInterval()){
                    Intent qrscanner = new Intent(getContext(), QRCodeScanner.class);
                    qrscanner.putExtra("key", getResources().getString(R.string.loyalty_qrcode));
                    qrscanner.putExtra("masterkey", getResources().getString(R.string.loyalty_masterqrcode));
                    // Request code 2 is the case onActivityResult matches to add a stamp.
                    startActivityForResult(qrscanner, 2);
                    resetView();
                    }
                }
                }
                break;
            case REDEEM:
                Log.d("Debug", "Case REDEEM");
                Toast.makeText(getContext(),getString(R.string.str_loyalty_thank_you), Toast.LENGTH_SHORT).show();
                btnGeneric.setText(getString(R.string.str_loyalty_generic_button_scan));
                buttonOption = enumButtonOption.SCAN;
                // reset the stamp counter after redeeming
                editorRedeem.putInt(getString(R.string.str_shared_pref_redeem), 0);
                // commit writes synchronously, so the resetView that follows already reads the
                // reset count.
                editorRedeem.commit();
                resetView();
                //show the time that is left for new redeem
                redeemProgressDialog();
                break;
            default:
                break;
        }
        }
    });
    }

    /**
     * Validates that the minimum time between stamps has passed since the last stamp
     * @return true if a new stamp may be scanned
     */
    private boolean verifyTimeInterval() {
        // An empty stored value means no stamp has been recorded yet, so scanning is allowed.
        boolean flag = true;
        Date now = new Date();
        String lastTimeStamp = sharedPrefLastTimeStamp.getString(lastStampTimePref, "");
        Log.d("time","lastTimeStamp= "+lastTimeStamp);
        if (lastTimeStamp.equals("")) {
            flag = true;
        } else {
        try {
            // Both times go through the same minute-precision pattern in the device default time
            // zone. Seconds are dropped, so the comparison is in whole minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = sdf.parse(lastTimeStamp);
            Date d2 = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
            Log.d("time","new SimpleDateFormat(\"yyyy-MM-dd HH:mm\").format(now)= "+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
            Log.d("time","d1= "+d1.getTime());
            Log.d("time","d2= "+d2.getTime());
            // Converts hours to milliseconds: 24 gives 86,400,000. The int product stays in range
            // only up to 596 hours.
            int loyalty_interval = getResources().getInteger(R.integer.loyaly_min_time_checkins) * 3600000;
            d1.setTime(d1.getTime()+loyalty_interval);
            Log.d("time","d1= "+d1.getTime());
            Log.d("time","d2= "+d2.getTime());
            // Scanning is refused while the last stamp plus the interval is at or after now.
            // Example: last stamp 10:00 with an interval of 2 gives 12:00; a scan at 12:00 is
            // refused and one at 12:01 is allowed.
            if (d1.after(d2)) {
                System.out.println("Date1 is after Date2");
                flag = false;
                Toast.makeText(getContext(),getString(R.string.str_time_between_stamps_warning),Toast.LENGTH_SHORT).show();
            }
            if (d1.before(d2)) {
                System.out.println("Date1 is before Date2");
                flag = true;
            }
            if (d1.equals(d2)) {
                flag = false;
                Toast.makeText(getContext(),getString(R.string.str_time_between_stamps_warning),Toast.LENGTH_SHORT).show();
                System.out.println("Date1 is equal Date2");
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
            // A stored value that cannot be parsed blocks scanning instead of allowing it.
            flag = false;
        }
        }
        return flag;
    }

    /**
     * Method to 'refresh' the view
     */
    private void resetView(){

        // stampsInflater only appends, so without clearing, each refresh would add a second set of
        // stamps.
        lLayUp.removeAllViews();
        lLayDown.removeAllViews();
        stampsInflater();
    }

    /**
     * Shows a one minute countdown dialog after redeeming
     */
    private void redeemProgressDialog(){
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Loading application View, please wait...");
        // The dialog cannot be cancelled, so it stays up until onFinish dismisses it after the
        // full minute.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.show();


        // Runs for 60,000 ms in total, with a tick every 1,000 ms.
        redeemTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows the remaining whole seconds: with 45,000 ms left it shows 45.
                progressDialog.setMessage(getResources().getString(R.string.loyalty_redemption)+String.valueOf((millisUntilFinished / 1000) % 60));
            }

            public void onFinish() {
                progressDialog.dismiss();
            }
        }.start();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fills both stamp rows, marking as checked as many stamps as are stored in the redeem preference
     */
    private void stampsInflater(){
        // The count is reread on every redraw. The field is then consumed as a countdown and ends
        // at 0 unless the stored count exceeds the stamp total.
        stampsFilled = sharedPrefRedeem.getInt(redeemPref,0);
        int resourceIDChecked = R.drawable.stamp_checked;
        int resourceIDUnChecked = R.drawable.stamp_unchecked;
        int x;

        //-------IMAGES SIZE TO FIX FRAGMENT---------
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(stampSizeFinal,stampSizeFinal);
        // The margin applies on all four sides, so each stamp takes its size plus twice the margin
        // in width.
        imageLayoutParams.setMargins(marginFinal, marginFinal, marginFinal, marginFinal);

        //-------IMAGES SIZE TO FIX FRAGMENT---------

        for(x = 0; x < upperRow; x++){
            ImageView imgStampOffUp = new ImageView(getContext());
            if(stampsFilled > 0){
            imgStampOffUp.setBackgroundResource(resourceIDChecked);
            stampsFilled--;
            }else{
            imgStampOffUp.setBackgroundResource(resourceIDUnChecked);
            }
            imgStampOffUp.setLayoutParams(imageLayoutParams);
            lLayUp.addView(imgStampOffUp);
        }
        lLayUp.setGravity(Gravity.CENTER);

        for(x = 0; x <lowerRow; x++){
            ImageView imgStampOffDown = new ImageView(getContext());
            if (stampsFilled > 0) {
            imgStampOffDown.setBackgroundResource(resourceIDChecked);
            stampsFilled--;
            }else{
            imgStampOffDown.setBackgroundResource(resourceIDUnChecked);
            }
            imgStampOffDown.setLayoutParams(imageLayoutParams);
            lLayDown.addView(imgStampOffDown);
        }
        lLayDown.setGravity(Gravity.CENTER);
    }

    /**
     * Method to receive result from first activity, depending on requestCode the actions are different
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("result").equals("true")) {
                    btnGeneric.setText(getString(R.string.str_loyalty_generic_button_scan));
                    buttonOption = enumButtonOption.SCAN;
                    }
                }
                resetView();
                break;
            //final result for QRScanner activity return
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                data.getStringExtra("code");
                //check the stamps value from shared preferences
                int lastStamp = sharedPrefRedeem.getInt(redeemPref, 0);
                //increment the value for the redeem
                lastStamp++;
                Log.d("Debug","Last Stamp: "+lastStamp);
                // One successful scan adds exactly one stamp to the stored count.
                editorRedeem.putInt(redeemPref, lastStamp);
                editorRedeem.commit();
                // This runs after commit because verifyIfRedeem reads the count back from
                // preferences.
                verifyIfRedeem();
                resetView();
                // This branch breaks on its own, so the resetView below runs only for other result
                // codes.
                break;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getContext(),"No Qr Code Detected",Toast.LENGTH_SHORT).show();
                }
                resetView();
                break;
            case 3:
            if (resultCode == Activity.RESULT_OK) {
                verifyIfRedeem();
                Log.d("url", "Activity Result OK");
                } if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("url", "Activity Result FAIL");
                Toast.makeText(getContext(),"No Qr Code Detected",Toast.LENGTH_SHORT).show();
                }
                resetView();
                break;
        }


    }

    /**
     * checks if total stamps value == redeem value
     * this method change the state of redeem button
     */
    private void verifyIfRedeem(){

        Log.d("stamps","sharedPrefRedeem.getInt(redeemPref, 0)= "+sharedPrefRedeem.getInt(redeemPref, 0));
        Log.d("stamps","stampsTotal= "+stampsTotal);

        // Only exact equality switches the button to Redeem. A count already past the total leaves
        // the button unchanged.
        if(sharedPrefRedeem.getInt(redeemPref, 0) == stampsTotal){
        buttonOption = enumButtonOption.REDEEM;
        btnGeneric.setText(getString(R.string.str_loyalty_generic_button_redeem));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host must implement OnFragmentInteractionListener; attaching to any other
            // context fails immediately.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // the countdown must not tick on a detached fragment, nor its dialog outlive the activity
        if (redeemTimer != null) {
            redeemTimer.cancel();
            // redeemTimer and progressDialog are assigned together in redeemProgressDialog, so a
            // non-null timer means the dialog exists too.
            progressDialog.dismiss();
        }
    }

    /**
     * Interface for the hosting activity to interact with this fragment
     */
    public interface OnFragmentInteractionListener {
       void onFragmentInteraction(Uri uri);
    }

    /**
     * Request Camera and location permissions if not granted-------------------------------------------------
     */
    private void requestFineLocation() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_FINE_LOCATION);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_FINE_LOCATION);
        }
    }

    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
        Log.i("camera", "Received response for Camera permission request.");

        // Check if the only required permission has been granted
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // nothing to do when granted
        }
        else {
        //Permission not granted
            Log.i("camera", "CAMERA permission was NOT granted.");
        }

        } else {
            // Every other request code, including REQUEST_FINE_LOCATION, goes to the default
            // handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * This method will take care of layout inflation, sizing the stamp rows from the screen width
     */
    private void layoutInflater(){

        // Number of stamps total
        stampsTotal = getResources().getInteger(R.integer.no_of_stamps);

        // This is necessary to input the stamps in rows, at most 2 rows for the moment
        screenWidthSize = getResources().getDisplayMetrics().widthPixels;
        // An odd total puts the extra stamp in the upper row. For 7, Math.round(3.5f) gives 4
        // upper and 3 lower, and stampsForRow takes the wider row so that row fits.
        if(stampsTotal % 2 == 0){
            lowerRow = stampsTotal/2;
            upperRow = stampsTotal/2;
            stampsForRow = stampsTotal/2;
        }else{
            upperRow = Math.round(stampsTotal/2f);
            stampsForRow = upperRow;
            lowerRow = stampsTotal - upperRow;
        }
        // Layout inflater for stamps
        double backgroundSize = 0.8*screenWidthSize;
        double rowSize = 0.8*backgroundSize;
        // no_of_stamps must be at least 1. With 0, stampsForRow is 0 and this division yields
        // Infinity.
        double rowElementSize = rowSize/stampsForRow;
        double stampSize = 0.9*rowElementSize;
        double stampMargin = rowElementSize - stampSize; // remaining 10% of each element is used as margin

        screenWidthSizeFinal = (int) backgroundSize;
        stampSizeFinal = (int) stampSize;
        marginFinal = (int) stampMargin;

        //---Layout Inflater submain
        ViewGroup.MarginLayoutParams paramsSubMain = (ViewGroup.MarginLayoutParams) lLayoutSubMain.getLayoutParams();
        paramsSubMain.width = screenWidthSizeFinal;
        lLayoutSubMain.setLayoutParams(paramsSubMain);
        //set background application constant resource id
        int resourceIDBackgroundStamp = R.drawable.stamp_background;
        lLayoutSubMain.setBackgroundResource(resourceIDBackgroundStamp);

        // set the each layout to margin inner Screen
        ViewGroup.MarginLayoutParams paramsUpperLayout = (ViewGroup.MarginLayoutParams) lLayUp.getLayoutParams();
        lLayUp.setLayoutParams(paramsUpperLayout);
        // The top margin on the upper row and the bottom margin on the lower row pad the stamp
        // block inside the background.
        paramsUpperLayout.setMargins(0, marginFinal, 0, 0);

        ViewGroup.MarginLayoutParams paramsLowerLayout = (ViewGroup.MarginLayoutParams) lLayDown.getLayoutParams();
        paramsLowerLayout.setMargins(0, 0, 0, marginFinal);
        lLayDown.setLayoutParams(paramsLowerLayout);

    }
}
