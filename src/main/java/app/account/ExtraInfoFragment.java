/*
 * Collects a driver's extra profile data (a profile photo, the vehicle type and five document
 * image rows) and hands a filled RequestProfileSave to the host activity through
 * ExtraInfoDelegate. onAttach binds the delegate, onCreate builds the MediaPicker, and
 * onViewCreated builds the rows with lists seeded from the delegate's image groups. Captures and
 * picks come back through onResult. Document images are appended to their row and mirrored into
 * the delegate's groups, while a profile photo is read to bytes by loadPicture. Saving may take
 * two passes, since onClick first waits for the photo bytes and loadPicture's callbacks call it
 * again.
 */
package app.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.base.RequestFragment;
import app.form.SelectedItems;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.ImageUtils;
import app.media.picker.FragmentWrapper;
import app.media.picker.MediaPicker;
import app.session.SessionManager;
import app.ui.list.UploadedImageAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.NewProfileActivity;
import com.garsator.gogo.request.RequestProfileSave;

import java.io.File;
import java.util.ArrayList;

public class ExtraInfoFragment extends RequestFragment implements MediaPicker.ResultListener, View.OnClickListener{
    public ProgressBar progressBar;
    public RadioButton carRadio;
    /**
     * Stays null until loadPicture's onLoaded runs; the save path uses it to decide whether the
     * photo still has to be read.
     */
    public byte[] profilePictureBytes;
    public String lastName, firstName;
    /**
     * Set from the delegate on view creation or from a profile pick; a non-null path with null
     * bytes makes saving load it first.
     */
    public String profilePicturePath;
    /**
     * True while a save waits for the photo to load. It makes loadPicture's callbacks re-run the
     * save click and stops onClick from starting a second load.
     */
    private boolean loadingForSave;
    public ExtraInfoDelegate delegate;
    /**
     * Created anew in each onViewCreated, so values set on an earlier instance are lost when the
     * view is rebuilt.
     */
    public RequestProfileSave profileRequest;
    public ImageView profileImage;
    public LinearLayout imagesContainer;

    /**
     * Handles capture, pick and their permission flows; picker ids are R.id.profile for the photo
     * or 1 to 5 for the document rows.
     */
    public MediaPicker permissionManager;



    /**
     * The host activity must implement this. It supplies the saved vehicle type, photo path and
     * image groups, and receives the request to save.
     */
    public interface ExtraInfoDelegate {
        Integer getVehicleType();

        String getPicturePath();

        void saveProfile(RequestProfileSave profileRequest);

        ArrayList<SelectedItems> getImageGroups();
    }

    @Override
    public int getLayoutId(Bundle paramBundle) {
        return R.layout.frag_driver_extra_info;
    }

    /**
     * Order sets the row index: row i uses picker id i + 1 and group index i + 1. onClick maps
     * rows 0 to 4 to registration book, front ID, back ID, front license and back license, so
     * reordering mixes the documents up.
     */
    public static final int[] imageLabelIds = {R.string.registration_book, R.string.front_id, R.string.back_id, R.string.front_driving_license, R.string.back_driving_license};


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // 21 and 22 return from the app settings screen opened for camera and storage access (profile photo)
        if(requestCode == 21 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            // Permission was granted in settings, so the manual-ask flag is cleared and the
            // capture the user wanted resumes; code 22 does the same for storage and a gallery
            // pick.
            SessionManager.instance.setManuallyAskCameraPermissions(false);
            permissionManager.startCapture(R.id.profile);
        }else if(requestCode == 22 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            SessionManager.instance.setManuallyAskStoragePermissions(false);
            permissionManager.startPick(R.id.profile);
        }

        // Every result is also offered to the MediaPicker; only results it does not consume go to
        // the superclass.
        if(permissionManager.onActivityResult(requestCode, resultCode, data)){
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the delegate fails at once with a RuntimeException rather
        // than later at first use.
        if (!(context instanceof ExtraInfoDelegate)) {
            throw new RuntimeException(String.valueOf(context) + " must implement FragmentDriverExtraInformationDelegate");
        }
        this.delegate = (ExtraInfoDelegate) context;
    }

    @Override
    public void onClick(View paramView) {
        // The view id is held in i, which the image loop below reuses as its counter; the save
        // branch returns, so the profile check never sees the changed value.
        int i = paramView.getId();
        if (i == R.id.btn_signup) {
            // There are three cases. Ready bytes are set on the request. A path with no bytes and
            // no load in flight starts loadPicture and returns, and its callback clicks again.
            // Otherwise the save goes on without a photo, as after a failed load.
            if (this.profilePictureBytes != null) {
                this.profileRequest.setProfilePicture(profilePictureBytes);
            } else if (this.profilePicturePath != null && !loadingForSave) {
                loadingForSave = true;
                loadPicture();
                return;
            }
            // Reset so that a later save click can load a changed photo again.
            loadingForSave = false;
            
            for (i = 0; i < imagesContainer.getChildCount(); i++) {
                View view = imagesContainer.getChildAt(i);
                RecyclerView recyclerView = view.findViewById(R.id.recycler);
                
                // Each image in the row is decoded with rotation applied, JPEG-encoded and passed
                // to that row's setter synchronously inside the click handler, one call per image
                // in list order; for example, row 2 calls setBackId.
                for(int j = 0; j < recyclerView.getAdapter().getItemCount(); j++){
                	String imagePath = ((UploadedImageAdapter)recyclerView.getAdapter()).paths.get(j);
                	if(i == 0){
                		profileRequest.setVehicleRegistrationBook(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(imagePath)));
                	}else if(i == 1){
                		profileRequest.setFrontId(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(imagePath)));
                	}else if(i == 2){
                		profileRequest.setBackId(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(imagePath)));
                	}else if(i == 3){
                		profileRequest.setFrontDrivingLicense(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(imagePath)));
                	}else if(i == 4){
                		profileRequest.setBackDrivingLicense(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(imagePath)));
                	}
                }
            }
            profileRequest.setFirstName(this.firstName);
            profileRequest.setLastName(this.lastName);
            profileRequest.setDriver(true);
            // A checked car button gives type 2, otherwise 1, the same mapping the radio listener
            // uses.
            this.profileRequest.setType(carRadio.isChecked()?2:1);
            // Hands the filled request to the host; the delegate must still be attached here.
            delegate.saveProfile(this.profileRequest);
            return;

        } 
        
        if (i == R.id.profile) {
                // Profile image tap: a dialog offers camera, gallery or cancel, and each listener
                // dismisses this dialog before acting.
                AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

                View viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.view_imageoption, null);
                TextView camera = viewDialog.findViewById(R.id.camera);
                TextView gallery = viewDialog.findViewById(R.id.gallery);
                TextView cancel = viewDialog.findViewById(R.id.cancel);
                
                camera.setOnClickListener(new CameraOptionListener(this, dialog));

                gallery.setOnClickListener(new GalleryOptionListener(this, dialog));

                cancel.setOnClickListener(new CancelOptionListener(this, dialog));

                
                dialog.setView(viewDialog);
                dialog.show();
                
            
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker reports results to this fragment through onResult; the start and finish
        // callbacks do nothing.
        FragmentWrapper fragmentWrapper = new FragmentWrapper(this);
        MediaPicker.PickerCallbacks callbacks = new MediaPicker.PickerCallbacks() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        };
        permissionManager = new MediaPicker(savedInstanceState, fragmentWrapper, this, null, callbacks);
        // The picker gets the activity only if the fragment is already attached at this point.
        if(getActivity() != null)
        permissionManager.activity = getActivity();
        if(getArguments() != null){
            // Names come from the argument keys fName and lName and stay null without arguments.
            firstName = getArguments().getString("fName");
            lastName = getArguments().getString("lName");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onPermissionRequest(String[] permissions, int requestCode){
        // Request code 322 is the camera and 321 is storage. When the manual-ask flag is set, the
        // message adds the settings hint with the permission name put in place of the star. The
        // button then opens the app's system settings instead of asking again, and those screens
        // return with codes 21 and 22 to onActivityResult.
        if(requestCode == 322){
            AppUtils.showPermissionDialog(
                getContext(),
                getString(R.string.camera_str),
                !SessionManager.instance.manuallyAskCameraPermissions?getString(R.string.camera_access):getString(R.string.camera_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.camera_access))),
                SessionManager.instance.manuallyAskCameraPermissions,
                R.drawable.ic_camera, new Runnable(){
                    @Override
                    public void run(){
                        if(!SessionManager.instance.manuallyAskCameraPermissions){
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 322);
                        }else{
                            Intent paramString = new Intent();
                            paramString.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            paramString.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                            startActivityForResult(paramString, 21);
                        }
                    }});
        }else if(requestCode == 321){
            // The storage hint names media and files on API 30 and later, and storage before that.
            AppUtils.showPermissionDialog(
                    getContext(),
                    getString(R.string.upload_media),
                    !SessionManager.instance.manuallyAskStoragePermissions?getString(R.string.media_access):getString(R.string.media_access).concat(getString(R.string.settings_permission).replace("*", getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R? R.string.media_and_files : R.string.storage))),
                    SessionManager.instance.manuallyAskStoragePermissions,
                    R.drawable.ic_folder, new Runnable(){
                        @Override
                        public void run(){
                             if(!SessionManager.instance.manuallyAskStoragePermissions){
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
                                }else{
                                    Intent paramString = new Intent();
                                    paramString.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    paramString.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                    startActivityForResult(paramString, 22);
                                }
                        }});
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
            // MediaPicker handles the result first and sets showRationale. That value is stored as
            // the manual-ask flag of whichever permission was requested, and onPermissionRequest
            // later reads it to choose between asking again and opening settings.
            boolean handled = permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if(permissionManager.cameraRequest){
                SessionManager.instance.setManuallyAskCameraPermissions(permissionManager.showRationale);
            }else{
                SessionManager.instance.setManuallyAskStoragePermissions(permissionManager.showRationale);
            }
            if(handled){
                return;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    
    }

    @Override
    public void onResult(final MediaPicker.PickerResult result){


        // Canceled results are ignored; failed ones only show the error message as a toast.
        if(!result.canceled){
            if(result.canceled || result.failed){
                if(result.failed){
                    Toast.makeText(getView().getContext(), result.error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }else{
                final String filePath = result.path;
                // Only paths that exist on disk are used. The update is posted to a Handler on the
                // current thread's looper and runs after this callback returns, with any exception
                // only logged.
                if(new File(filePath).exists()){
                    new Handler().post(new Runnable(){
                        @Override
                        public void run(){
                            try{
                                if(result.pickerId != R.id.profile){
                                    // picker ids 1..n belong to the image groups in imagesContainer
                                    if(result.pickerId > 0 && imagesContainer.getChildCount() != 0){
                                        // Picker id n maps to row n - 1, so id 3 adds to the back
                                        // ID row. The first delegate group with index n then takes
                                        // the adapter's list; with no such group, only the row
                                        // changes.
                                        View view = imagesContainer.getChildAt(result.pickerId - 1);
                                        ((UploadedImageAdapter)((RecyclerView)view.findViewById(R.id.recycler)).getAdapter()).paths.add(result.path);
                                        ((UploadedImageAdapter)((RecyclerView)view.findViewById(R.id.recycler)).getAdapter()).notifyDataSetChanged();
                                        for (int i = 0; i < delegate.getImageGroups().size(); i++) {
                                            if(delegate.getImageGroups().get(i).index == result.pickerId){
                                                delegate.getImageGroups().get(i).items = (ArrayList<String>)((UploadedImageAdapter)((RecyclerView)view.findViewById(R.id.recycler)).getAdapter()).paths;
                                                return;
                                            }
                                        }
                                    }
                                }else{
                                    // A profile photo only records the path and reads the file;
                                    // the bytes reach the request in loadPicture.
                                    profilePicturePath = filePath;
                                    loadPicture();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }});
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        // Passes the bundle to the picker so its state is saved along with the fragment's.
        permissionManager.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle){
        super.onViewCreated(view, bundle);
        this.progressBar = ((ProgressBar)view.findViewById(R.id.progress));
        this.carRadio = ((RadioButton)view.findViewById(R.id.car));
        Button signUp = view.findViewById(R.id.btn_signup);
        this.profileImage = view.findViewById(R.id.profile);
        RadioGroup type = ((RadioGroup)view.findViewById(R.id.type));
        profileRequest = new RequestProfileSave();
        
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup paramRadioGroup, int checkedId){
                // Any id other than the car button gives type 1. The type is also copied to the
                // hosting activity, cast to NewProfileActivity, so the host must be that class.
                profileRequest.setType(checkedId!=R.id.car?1:2);
                if(getActivity() != null){
                    ((NewProfileActivity)getActivity()).profileType = profileRequest.getType();
                }
            }});
            // Set after the listener is attached, so checking car here also runs it and sets type
            // 2 when the checked state changes.
            carRadio.setChecked(delegate.getVehicleType() != null && delegate.getVehicleType().intValue() == 2);
            // A picture path kept by the host is loaded again, which shows it and fills the
            // request.
            if(delegate.getPicturePath() != null){
                profilePicturePath = delegate.getPicturePath();
                loadPicture();
            }
            profileImage.setOnClickListener(this);
            signUp.setOnClickListener(this);
            imagesContainer = view.findViewById(R.id.images_container);
            
            // Builds one row per label, each with a horizontal list of images, an add button and a
            // label, with the hint and line views hidden.
            for (int i = 0; i < imageLabelIds.length; i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_gogolayout_image, imagesContainer, false);
                // Full width and wrapped height, with a 20 pixel bottom margin set below.
                LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(-1, -2);
                
                TextView label = (TextView) itemView.findViewById(R.id.image_label);
                label.setText(imageLabelIds[i]);
                
                View hint = itemView.findViewById(R.id.hint);
                hint.setVisibility(View.GONE);
                
                
                
                RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                
                
                ImageView add = (ImageView) itemView.findViewById(R.id.add);
                
                
                View red = itemView.findViewById(R.id.line);
                red.setVisibility(View.GONE);
                
                
                
                ArrayList<String> paths = new ArrayList<>();
                
                // The row starts with a new empty list and takes the items of the delegate group
                // whose index is i + 1; if several groups match, the last one wins.
                for (int k = 0; k < delegate.getImageGroups().size(); k++){
                    if(delegate.getImageGroups().get(k).index == i + 1){
                        paths = delegate.getImageGroups().get(k).items;
                    }
                }
                
                
                
                // The menu callback keeps this row's zero-based index for deletes.
                ImageMenuCallback target = new ImageMenuCallback(this, recyclerView, i);
                UploadedImageAdapter adapter = new UploadedImageAdapter(paths, target);
                recyclerView.setAdapter(adapter);
                
                final int position = i;
                // Tapping the label starts a camera capture with picker id position + 1, which
                // onResult maps back to this row; the add button does the same by clicking the
                // label.
                label.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            if(recyclerView.getAdapter() != null){
                            permissionManager.startCapture(position + 1);
                            }
                        }});
                add.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            label.performClick();
                        }});
                        
                                

                
                
                
                
                layoutParameters.setMargins(0, 0, 0, 20);
                itemView.setLayoutParams(layoutParameters);
                
                
                
                
                imagesContainer.addView(itemView);
            }
            
            
        }
        
        
        
            /**
             * Reads profilePicturePath asynchronously. onStart shows the progress bar. onLoaded
             * hides it, shows the file with Glide, stores the bytes in the field and the request,
             * and passes the path to NewProfileActivity. If a save is waiting, both onLoaded and
             * onError click the sign-up button again, so the save resumes with or without the
             * photo. Exceptions from starting the read are only logged.
             */
            public final void loadPicture() {
        
        
        try{
            ImageUtils.readFileAsync(
                    new File(profilePicturePath),
                    new ImageUtils.ImageCallback(){
                        @Override
                        public void onError(){
                            progressBar.setVisibility(View.GONE);
                            if(loadingForSave && getView() != null){
                                onClick(getView().findViewById(R.id.btn_signup));
                            }
                            
                        }

                        @Override
                        public void onStart(){
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoaded(byte[] rawData){
                            progressBar.setVisibility(View.GONE);
                            // shows the picked file in the profile image
                            File file = new File(profilePicturePath);
                            Glide.with(profileImage.getContext()).load(file).into(profileImage);
                            profilePictureBytes = rawData;
                            profileRequest.setProfilePicture(profilePictureBytes);
                            if(getActivity() != null){
                                ((NewProfileActivity) getActivity()).profilePath = profilePicturePath;
                            }
                            if(loadingForSave && getView() != null){
                                onClick(getView().findViewById(R.id.btn_signup));
                            }
                        }});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
}
