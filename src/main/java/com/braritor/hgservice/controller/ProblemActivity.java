/*
 * Shows a problem form inside a host activity's window, fills it from the current problem and the
 * stored user, lets the user attach one photo or video, and then saves the problem or sends it as
 * a support request. pushProblemActivity must run first, because it swaps in the form, sets
 * inProblem and loads persistanceManager, problem and user, which every later handler uses. A
 * media menu starts a camera or picker activity, and onActivityResult checks the result's size and
 * keeps mimeType, mediaPath and captureCode until saveData copies the file into private storage.
 * Sending goes through CommunicationManager and ends in onWebServiceResponse, while quitProblem
 * restores the subclass's view from getMainViewId. The lifecycle callbacks keep the persistance
 * manager's current problem in step with the form while inProblem is true.
 */
package com.braritor.hgservice.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.braritor.hgservice.R;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.Problem;
import com.braritor.hgservice.model.User;
import com.braritor.hgservice.utils.AutoResizeEditText;
import com.braritor.hgservice.utils.HGUtils;
import com.braritor.hgservice.webservice.CommunicationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public abstract class ProblemActivity extends GetConfigurationActivity implements CommunicationManager.SendSupportRequestResponseHandler
{
    /**
     * True from pushProblemActivity until quitProblem, and it decides whether onPause, onResume,
     * onDestroy and onBackPressed treat the form as open.
     */
    private boolean inProblem;

    /**
     * getOutputMediaFile uses these values to choose the file prefix and extension, and any other
     * value gives a null file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    
    /**
     * The same id must be passed to showDialog and checked in onCreateDialog, or the media menu
     * dialog is never built.
     */
    private static final int CONTEXT_MENU_ID = 111;

    /**
     * Item ids given to addItem and dispatched on in MenuOnClickListener, so each pair must stay
     * in step.
     */
    private static final int MENU_ITEM_CAPTURE_IMAGE_ACTION = 1;
    private static final int MENU_ITEM_CAPTURE_VIDEO_ACTION = 2;

    private static final int MENU_ITEM_SELECT_IMAGE_ACTION = 3;
    private static final int MENU_ITEM_SELECT_VIDEO_ACTION = 4;

    private IconContextMenu iconContextMenu = null;

    private AutoResizeEditText firstName;
    private AutoResizeEditText familyName;
    private EditText phoneNumber;
    private AutoResizeEditText email;
    private EditText accountNumber;
    private AutoResizeEditText subject;
    private EditText problemText;
    /**
     * Holds the last accepted media pick from onActivityResult until saveData stores it, and null
     * means no new media.
     */
    private String mimeType = null;
    private String mediaPath = null;

    /**
     * Request codes for startActivityForResult; captureCode keeps the one that produced mediaPath
     * so saveData and quitProblem can tell a camera file this screen created from a picked one.
     */
    private static final int NO_CAPTURE = 0;
    private static final int CAPTURE_IMAGE = 401;
    private static final int CAPTURE_VIDEO = 402;
    private static final int SELECT_IMAGE = 403;
    private static final int SELECT_VIDEO = 404;
    private int captureCode = NO_CAPTURE;

    private Problem problem;
    private PersistanceManager persistanceManager;
    private User user;

    /**
     * Set just before the camera is started and read back in onActivityResult, directly for photos
     * and as a fallback for videos.
     */
    private Uri takenPicturePath;
    /**
     * bSwitchToArchiveTab is set by onSavePressed and reset by quitProblem; bSendInProgress blocks
     * repeated sends until onWebServiceResponse clears it.
     */
    private Boolean bSwitchToArchiveTab = false;
    private Boolean bSendInProgress = false;

    /** Create a file Uri for saving an image or video */
    private Uri getOutputMediaFileUri(int type)
    {
        // Wraps the target file in a file uri so it can be handed to the camera as EXTRA_OUTPUT.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /** Create a File for saving an image or video */
    private File getOutputMediaFile(int type)
    {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaFile = null;
        // Files go in a folder under the public Pictures directory and are named after the problem
        // id, so a second capture for the same problem reuses the same name; for example, id 42
        // gives IMG_42.jpg.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HansgroheWork");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d("Hansgrohe@Work", "failed to create directory");
                // When the folder cannot be created no file is returned.
                return null;
            }
        }

        // Create a media file name
        if (type == MEDIA_TYPE_IMAGE)
        {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + problem.getId() + ".jpg");
        }
        else
        if (type == MEDIA_TYPE_VIDEO)
        {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + problem.getId() + ".mp4");
        }

        return mediaFile;
    }

    private boolean hasImageCaptureBug()
    {
        // True only when Build.BRAND equals "google" ignoring case, and the video capture case
        // uses it to decide whether to pass an output file.
        return Build.BRAND.compareToIgnoreCase("google") == 0;
    }

    protected final boolean isInProblem()
    {
        return inProblem;
    }

    /**
     * The current problem from the persistance manager must not be null, since its subject,
     * comment and media are read below without a check.
     */
    protected void pushProblemActivity()
    {
        setContentView(R.layout.problem);

        inProblem = true;

        persistanceManager = PersistanceManager.getPersistanceManagerInstance(this);
        problem = persistanceManager.getCurrentProblem();
        user = persistanceManager.getUser();

        firstName = (AutoResizeEditText) findViewById(R.id.pFirstNameField);
        familyName = (AutoResizeEditText) findViewById(R.id.pNameField);
        phoneNumber = (EditText) findViewById(R.id.pPhoneNumberField);
        email = (AutoResizeEditText) findViewById(R.id.pEmailField);
        accountNumber=(EditText) findViewById(R.id.pAccountNumberField);
        subject=(AutoResizeEditText) findViewById(R.id.subject);
        problemText=(EditText) findViewById(R.id.problemText);

        // Contact fields are prefilled only when a user is stored, and the account number only
        // when the user has one.
        if(null!=user)
        {
            firstName.setText(user.getFirstName());
            familyName.setText(user.getFamilyName());
            phoneNumber.setText(user.getPhoneNumber());
            email.setText(user.getEmailAddress());

            if(user.hasAccountNumber())
            {
                accountNumber.setText(user.getAccountNumber());
            }
        }

        subject.setText(problem.getSubject());
        problemText.setText(problem.getComment());
        // Any pick left from an earlier problem is cleared so saveData does not attach it.
        mediaPath = null;
        captureCode = NO_CAPTURE;
        // The indicator reflects media already saved on the problem, not a pick made in this
        // session.
        if(problem.getMedia() != null)
        {
            ((ImageView) findViewById(R.id.media_check))
                    .setImageDrawable(getResources().getDrawable(R.drawable.with_medias));
        }
        else
        {
            ((ImageView) findViewById(R.id.media_check))
                    .setImageDrawable(getResources().getDrawable(R.drawable.no_medias));
        }

        // Creation of the media selection menu
        Resources res = getResources();
        // The menu is rebuilt on each push, but showDialog keeps the dialog it created for an id,
        // so onCreateDialog builds it once per activity.
        iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
        iconContextMenu.addItem(res, getResources()
                .getString(R.string.mediapopup_take_picture), R.drawable.device_access_camera, MENU_ITEM_CAPTURE_IMAGE_ACTION);
        iconContextMenu.addItem(res, getResources()
                .getString(R.string.mediapopup_take_video), R.drawable.take_video_unactive, MENU_ITEM_CAPTURE_VIDEO_ACTION);
        iconContextMenu.addItem(res, getResources()
                .getString(R.string.mediapopup_pick_picture), R.drawable.content_picture, MENU_ITEM_SELECT_IMAGE_ACTION);
        iconContextMenu.addItem(res, getResources()
                .getString(R.string.mediapopup_pick_video), R.drawable.add_video_unactive, MENU_ITEM_SELECT_VIDEO_ACTION);

        iconContextMenu.setOnClickListener(new MenuOnClickListener());
    }

    /**
     * Copies the form into the problem, stamps it with the current time, stores any new media and
     * adds the problem to the in-memory list; the list is written to storage only by callers that
     * call saveProblemList.
     */
    public void saveData()
    {
        problem.setSubject(subject.getText().toString());
        problem.setComment(problemText.getText().toString());
        problem.setTimeStamp(new Date());
        // The media is copied into private storage under the problem id, so each problem keeps
        // at most one stored media file. Nothing is recorded, and the source is kept, unless the
        // whole file was copied.
        File dest = new File(getFilesDir(), problem.getId());
        if(mediaPath != null && copyFile(new File(mediaPath), dest))
        {
            problem.setMIMEType(mimeType);

            File src = new File(mediaPath);

            // Only camera files are removed after copying, so a picked file stays where the user
            // found it.
            if(captureCode==CAPTURE_IMAGE || captureCode==CAPTURE_VIDEO)
            {
                /* Delete the source file if it is a captured one */
                src.delete();
            }

            problem.setMedia(dest.getAbsolutePath());

            ((ImageView) findViewById(R.id.media_check))
                    .setImageDrawable(getResources().getDrawable(R.drawable.with_medias));
        }

        // The isInList check keeps a problem that has been saved before from being added twice.
        if(!persistanceManager.isInList(problem))
        {
            persistanceManager.addToProblemList(problem);
        }

    }

    public void onSavePressed(View view)
    {
        // The flag must be set before quitProblem, which reads it to switch to the archive tab and
        // then clears it.
        bSwitchToArchiveTab = true;
        saveData();

        persistanceManager.saveProblemList();
        Toast.makeText(this, R.string.requestSavedNotification, Toast.LENGTH_SHORT).show();
        quitProblem();
    }

    public void onSendPressed(View view)
    {
        if(!bSendInProgress)
        {
            // saveData runs before the checks, so the edits reach the in-memory list even when
            // sending is refused.
            saveData();

            // Sending needs both permissions; otherwise the popup asks for data-usage acceptance
            // when requests are allowed, and reports an invalid profile when they are not.
            if(user.isSupportRequestAllowed() && user.hasAcceptDataUsage())
            {
                bSendInProgress = true;
                // The result comes back through onWebServiceResponse, and getCurrentContext gives
                // the request its context.
                CommunicationManager.onSendSupportRequest(this);
            }
            else
            {
                HGUtils.showPopup(this, getString(user.isSupportRequestAllowed()?R.string.user_should_accept_data_usage:R.string.invalid_profile_label));
            }
        }
    }

    /**
     * Shows media selection popup 
     * @param view
     */
    public void onMediaButtonPressed(View view)
    {
        // showDialog calls onCreateDialog with this id the first time.
        showDialog(CONTEXT_MENU_ID);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result;
        // Ids other than the media menu go to the default handling.
        if (id == CONTEXT_MENU_ID)
        {
            result = iconContextMenu.createMenu(getString(R.string.mediaMenuTitle));
        }
        else
        {
            result = super.onCreateDialog(id);
        }

        return result;
    }

    // method to get the real path from the URI by querying the database
    public String getRealPathFromURI(Uri contentUri)
    {
        String path=null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery leaves the cursor's lifecycle to the activity, and when no cursor is
        // returned the uri's own path is used instead.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if(cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the file path stored in the DATA column of the first row.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        else
        {
            path = contentUri.getPath();
        }
        return  path;
    }

    private String getExtention(String filePath)
    {
        // Returns the text after the last dot: "/a/clip.mp4" gives "mp4", and a path with no dot
        // gives the whole path, since lastIndexOf returns -1 and the substring starts at 0.
        int mid= filePath.lastIndexOf(".");
        return filePath.substring(mid+1,filePath.length() );
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String path = null;
        String message = null;
        String type = null;
        // Cancelled or failed results change nothing, so any earlier pick is kept.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
            case CAPTURE_IMAGE:

                // The value returned by HGUtils.compressImage for the captured file is compared
                // with the maxMediaSize resource.
                path = getRealPathFromURI(takenPicturePath);

                if(HGUtils.compressImage(path) > getResources().getInteger(R.integer.maxMediaSize))
                {
                    path = null;
                    message = getString(R.string.photoTooBig);
                }
                else
                {
                    // Captured photos always get the fixed type "image/jpg".
                    type = "image/jpg";
                    Log.d("Path of PHOTO", path);
                    message = getString(R.string.photoSuccessfullyAddedToRequest);
                }
                break;

            case CAPTURE_VIDEO:

                Uri dataPath = takenPicturePath;

                /* Falls back to the requested output file when no uri is returned */
                if(data != null && data.getData() != null)
                {
                    // A uri returned by the camera app is used instead of the planned output file.
                    dataPath = data.getData();
                }

                path = getRealPathFromURI(dataPath);

                File videoFile = new File(path);

                Log.d("Path of VIDEO", path);
                Log.d("Size of VIDEO", String.valueOf(videoFile.length()));

                // Captured videos are compared with the maxMediaSize resource, as picked videos are.
                if(videoFile.length() > getResources().getInteger(R.integer.maxMediaSize))
                {
                    path = null;
                    message = getString(R.string.videoTooBig);
                }
                else
                {
                    // The MIME type is built from the file extension, so "clip.mp4" gives
                    // "video/mp4".
                    type = "video/" + getExtention(path);
                    message = getString(R.string.videoSuccessfullyAddedToRequest);
                }
                break;

            case SELECT_IMAGE:

                // The picked image is copied into the cache under the problem id, so id 7 and
                // photo.png give 7_photo.png, and compression works on that copy.
                path = getRealPathFromURI(data.getData());

                // The picked picture stays as it is in the gallery; a copy of it is compressed.
                File picked = new File(getCacheDir(), problem.getId() + "_" + new File(path).getName());
                copyFile(new File(path), picked);
                path = picked.getPath();

                if(HGUtils.compressImage(path) > getResources().getInteger(R.integer.maxMediaSize))
                {
                    path = null;
                    message = getString(R.string.photoTooBig);
                }
                else
                {
                    // The type comes from the copy's extension, which keeps the original file's
                    // extension.
                    type = "image/" + getExtention(path);
                    message = getString(R.string.photoSuccessfullyAddedToRequest);
                }
                break;

            case SELECT_VIDEO:

                path = getRealPathFromURI(data.getData());

                videoFile = new File(path);
                long fileLength = videoFile.length();
                // Picked videos are checked against the same maxMediaSize limit as captured ones.
                int MaxLength = getResources().getInteger(R.integer.maxMediaSize);

                if(fileLength > MaxLength)
                {
                    path = null;
                    message = getString(R.string.videoTooBig);
                }
                else
                {
                    type = "video/" + getExtention(path);
                    message = getString(R.string.videoSuccessfullyAddedToRequest);
                }
                break;
            }

            // message stays null only for an unknown request code, and then the pick and the
            // indicator are left as they were.
            if(message != null)
            {
                if(path != null)
                {
                    mimeType = type;
                    mediaPath = path;
                    // The request code is kept with the path so saveData and quitProblem know
                    // whether the file is a camera file.
                    captureCode = requestCode;
                    ((ImageView) findViewById(R.id.media_check))
                            .setImageDrawable(getResources().getDrawable(R.drawable.with_medias));
                }
                else
                {
                    ((ImageView) findViewById(R.id.media_check))
                            .setImageDrawable(getResources().getDrawable(R.drawable.no_medias));
                }
                HGUtils.showToast(getApplicationContext(), message);
            }
        }
    }
    

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The current problem is cleared on pause and set again on resume while the form is open.
        if(inProblem)
        {
            persistanceManager.setCurrentProblem(null);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(inProblem)
        {
            persistanceManager.setCurrentProblem(problem);
            // The user is reloaded so profile changes made on another screen apply to the next
            // send.
            user = persistanceManager.getUser();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.braritor.hgservice.controller.GetConfigurationActivity#onDestroy()
     */

    @Override
    protected void onDestroy()
    {
        // Closing the activity with the form open runs the same cleanup as leaving the form.
        if(inProblem)
        {
            quitProblem();
        }

        super.onDestroy();
    }

    /**
     * Returns true only when the whole of src was copied to dst.
     */
    private static boolean copyFile(File src, File dst)
    {
        boolean copied = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try
        {
            // FileOutputStream creates or truncates dst; an IOException is logged and the method
            // returns false, and the finally block closes whichever channels were opened.
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // A single transferTo call may copy fewer bytes than size() on some channels; such a
            // short copy counts as failed.
            copied = inChannel.transferTo(0, inChannel.size(), outChannel) == inChannel.size();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if((inChannel != null))
                {
                    inChannel.close();
                }
                if((outChannel != null))
                {
                    outChannel.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return copied;
    }

    @Override
    public void onBackPressed()
    {
        // Back with the form open returns to the main view instead of leaving the activity.
        if(inProblem)
        {
            quitProblem();
        }
        else
        {
            super.onBackPressed();
        }
    }

    protected void quitProblem()
    {
        // A problem that is not in the list was never saved, so a camera file made for it is
        // deleted, while picked media is left alone.
        if(!persistanceManager.isInList(problem))
        {
            // Deletes current media only if it is a captured media, no data loss for media selections
            if(captureCode==CAPTURE_IMAGE || captureCode==CAPTURE_VIDEO)
            {
                new File(mediaPath).delete();
            }
        }

        // The subclass decides which layout replaces the form.
        setContentView(getMainViewId());

        if (bSwitchToArchiveTab)
        {
            ((HGMainActivity) getParent()).getTabHost().setCurrentTab(HGMainActivity.TAB_INDEX_ARCHIVE);
            bSwitchToArchiveTab = false;
        }

        inProblem = false;
        // The form is fully closed here, so the lifecycle callbacks no longer touch the current
        // problem.
        persistanceManager.setCurrentProblem(null);
    }

    /**
     * Layout id that quitProblem sets as the content view when the form is closed.
     */
    protected abstract int getMainViewId();

    /**
     * Turns a menu choice into a camera or picker intent; the capture cases set takenPicturePath
     * before starting so onActivityResult can find the file.
     */
    private class MenuOnClickListener implements IconContextMenu.IconContextMenuOnClickListener
    {
        @Override
        public void onClick(int menuId)
        {
            switch (menuId)
            {
                case MENU_ITEM_CAPTURE_IMAGE_ACTION:
                    takenPicturePath = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPicturePath);
                    startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
                    break;

                case MENU_ITEM_CAPTURE_VIDEO_ACTION:
                    takenPicturePath = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Extras set video quality, a duration limit and a size limit; the output file
                    // is passed only when hasImageCaptureBug is true, and otherwise
                    // onActivityResult relies on the uri the camera returns.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5 );
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long)10983040);
                    if(hasImageCaptureBug())
                    {
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takenPicturePath);
                    }
                    startActivityForResult(takeVideoIntent, CAPTURE_VIDEO);
                    break;

                case MENU_ITEM_SELECT_IMAGE_ACTION:
                    // The picker returns a content uri, which onActivityResult turns into a file
                    // path.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, SELECT_IMAGE);
                    break;

                case MENU_ITEM_SELECT_VIDEO_ACTION:
                    Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
                    videoPickerIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,10);
                    videoPickerIntent.setType("video/*");
                    startActivityForResult(videoPickerIntent, SELECT_VIDEO);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onWebServiceResponse(int responseCode)
    {
        Resources res = getResources();
        String response = null;
        // Cleared first, so any response makes sending possible again.
        bSendInProgress = false;

        switch (responseCode)
        {
        case CommunicationManager.SEND_OK:
            response = res.getString(R.string.send_ok);
            // On success the status code becomes 1, the stored media file is deleted, the problem
            // is added to the list if needed and saved, and the form is closed.
            problem.setStatusCode(1);
            if(problem.getMedia()!=null)
            {
                File file = new File(problem.getMedia());
                file.delete();
            }
            if (!persistanceManager.isInList(problem))
            {
                persistanceManager.addToProblemList(problem);
            }
            persistanceManager.saveProblemList();
            quitProblem();
            break;

        case CommunicationManager.INVALID_KUNDENNUMME:
            response = res.getString(R.string.invalid_kundennumme);
            break;

        case CommunicationManager.INVALID_MEDIA:
            response = res.getString(R.string.invalid_media);
            break;

        case CommunicationManager.INVALID_EMAIL:
            response = res.getString(R.string.invalid_email);
            break;

        case CommunicationManager.DECODE_ERROR:
            response = res.getString(R.string.decode_error);
            break;

        case CommunicationManager.NO_INTERNET:
            response = res.getString(R.string.no_internet);
            break;

        case CommunicationManager.NO_RESPONSE:
            response = res.getString(R.string.no_response);
            break;

        case CommunicationManager.CORRUPTED_RESPONSE:
            response = res.getString(R.string.corrupted_response);
            break;

        case CommunicationManager.UNKNOWN_ERROR:
            response = res.getString(R.string.unknown_error);
            break;

        default:
            response = res.getString(R.string.unknown_error);
            break;
        }

        // The list is saved for every response code, including errors, so local edits are kept
        // whether or not the send worked.
        persistanceManager.saveProblemList();

        HGUtils.showPopup(this, response);
    }

    @Override
    public Context getCurrentContext()
    {
        // Gives CommunicationManager this activity as its context.
        return this;
    }
}
