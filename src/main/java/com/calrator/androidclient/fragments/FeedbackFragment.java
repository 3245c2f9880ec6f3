/*
 * Feedback form that collects a request category, a question, a contact email and an optional
 * screenshot, validates them on the send click and submits them through ContactDeveloperTask. The
 * screenshot is chosen in an image-picker activity, downsampled in decodeUri and held in
 * mScreenShot. Because the instance is retained, that bitmap survives activity re-creation and
 * initViews shows it again. The task reports back through onRequestFinished, which clears the form
 * on success.
 */
package com.calrator.androidclient.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.net.ContactDeveloperTask;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StreamUtils;

public class FeedbackFragment extends Fragment implements View.OnClickListener, HttpRequestCallback{

	/**
	 * Upper bounds for the decoded screenshot; decodeUri doubles the sample size until the image
	 * fits within both.
	 */
	private final int 		SCREENSHOT_MAX_WIDTH = 1280;
	private final int       SCREENSHOT_MAX_HEIGHT = 800;
	/**
	 * Item positions in R.array.screenshot_actions; the array order must match these values.
	 */
	private static final int DIALOG_SCREENSHOT_ACTION_ANOTHER_IMAGE = 0;
	private static final int DIALOG_SCREENSHOT_ACTION_REMOVE = 1;
	private static final int REQUEST_CODE_SELECT_SCREENSHOT = 10;

	private Bitmap mScreenShot;			// Selected screenshot, or null if none

	public enum RequestCategory {
		INSTALLATION,
		PURCHASE,
		CONNECTION,
		OTHER
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_developer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initViews();
		// The SWITCH_TO_PURCHASE preselection applies only on first creation, so a restored
		// selection is not overridden.
		if (savedInstanceState == null) {
			if (getActivity().getIntent().getBooleanExtra("SWITCH_TO_PURCHASE", false)) {
				setRequestCategory(RequestCategory.PURCHASE);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Checks the radio button for the given category and moves focus to the question field; the
	 * view must already exist.
	 */
	public void setRequestCategory(RequestCategory category) {
		int radioButtonId = 0;
		switch (category) {
			case INSTALLATION:
				radioButtonId = R.id.rb_problem_install;
				break;
			case PURCHASE:
				radioButtonId = R.id.rb_problem_purchase;
				break;
			case CONNECTION:
				radioButtonId = R.id.rb_problem_connect;
				break;
			case OTHER:
				radioButtonId = R.id.rb_problem_other;
				break;
		}
		((RadioButton) getView().findViewById(radioButtonId)).setChecked(true);
		getView().findViewById(R.id.et_question).requestFocus();
	}

	private void initViews() {
		getView().findViewById(R.id.btn_add_screenshot).setOnClickListener(this);
		getView().findViewById(R.id.btn_send_feedback).setOnClickListener(this);
		// Non-null only when the retained instance kept a screenshot, so a re-created view shows
		// it again.
		if (mScreenShot != null) {
			showScreenshot(mScreenShot);
		}
	}

	/**
	 * Swaps the add button for the preview and makes the preview clickable; clicking it opens the
	 * replace or remove choice.
	 */
	private void showScreenshot(Bitmap screenshot) {
		getView().findViewById(R.id.rl_screenshot).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.btn_add_screenshot).setVisibility(View.GONE);
		ImageButton screenShot = (ImageButton) getView().findViewById(R.id.iv_screenshot);
		screenShot.setOnClickListener(this);
		screenShot.setImageBitmap(screenshot);
	}

	@Override
	public void onClick(View v) {
		if (v!=null) {
			int id = v.getId();
			if (id == R.id.btn_add_screenshot) {
				startScreenshotPickActivity();
			}
			else if (id == R.id.btn_send_feedback) {
				RadioGroup category = (RadioGroup) getView().findViewById(R.id.rg_category);
				int checkedButton = category.getCheckedRadioButtonId();
				// getCheckedRadioButtonId returns -1 when no category is chosen.
				if (checkedButton == -1) {
					DialogUtils.showAlerDialogFragment(getFragmentManager(),
							getString(R.string.error),
							getString(R.string.please_select_category_of_request));
					return;
				}
				String topic;
				// Any checked id other than install, connect or purchase falls through to the
				// "other" topic.
				if (checkedButton == R.id.rb_problem_install) {
					topic = getString(R.string.question_topic_installation);
				}
				else if (checkedButton == R.id.rb_problem_connect) {
					topic = getString(R.string.question_topic_connection);
				}
				else if (checkedButton == R.id.rb_problem_purchase) {
					topic = getString(R.string.question_topic_purchasing);
				}
				else {
					topic = getString(R.string.question_topic_other);
				}
                String question = ((EditText)getView().findViewById(R.id.et_question)).getText().toString();
				if (question == null || question.isEmpty()) {
                    DialogUtils.showAlerDialogFragment(getFragmentManager(),
                          getString(R.string.error),
                          getString(R.string.error_empty_question));
                    return;
				}
                String email = ((EditText)getView().findViewById(R.id.et_email)).getText().toString();
                // matches() needs the whole string to fit, so there must be at least one character
                // on each side of an @. For example, "a@b" passes, while "@b" and "a@" fail.
                Pattern p = Pattern.compile(".+@.+");
                Matcher m = p.matcher(email);
                if (email == null || email.isEmpty()){
                    DialogUtils.showAlerDialogFragment(getFragmentManager(),
                            getString(R.string.error),
                            getString(R.string.error_empty_email));
                    return;
                }
                if (m.matches()==false){
                    DialogUtils.showAlerDialogFragment(getFragmentManager(),
                            getString(R.string.error),
                            getString(R.string.email_is_incorrect));
                    return;
                }
				// mScreenShot is null when no image is attached; this fragment is the callback
				// that receives the task's result.
				new ContactDeveloperTask(getActivity(),
						this,
						mScreenShot,
						question,
						email,
						topic
				).execute();
			}
			else if (id == R.id.iv_screenshot) {
				showScreenshotActionSpinner();
			}
		}
	}

	private void showScreenshotActionSpinner() {
		AlertDialog.Builder screenshotSpinner = new AlertDialog.Builder(getActivity());
		screenshotSpinner.setItems(R.array.screenshot_actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "Another image" reopens the picker and keeps the current screenshot until a new
				// one is decoded. "Remove" hides the preview, restores the add button and drops
				// the bitmap.
				switch(which) {
                    case DIALOG_SCREENSHOT_ACTION_ANOTHER_IMAGE:
                        startScreenshotPickActivity();
                        break;
					case DIALOG_SCREENSHOT_ACTION_REMOVE:
						getView().findViewById(R.id.rl_screenshot).setVisibility(View.GONE);
						getView().findViewById(R.id.btn_add_screenshot).setVisibility(View.VISIBLE);
						mScreenShot = null;
						break;
				}
			}
		});
		screenshotSpinner.create().show();
	}

	private void startScreenshotPickActivity() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_SELECT_SCREENSHOT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_SELECT_SCREENSHOT:
				// If decoding fails, an error is shown and the code breaks out before the preview
				// or mScreenShot change, so any previous screenshot stays.
				if (resultCode == Activity.RESULT_OK) {
					Uri selectedImageUri = data.getData();
					Bitmap selectedScreenshot = null;
					try {
						selectedScreenshot = decodeUri(selectedImageUri);
					} catch (FileNotFoundException e) {
						DialogUtils.showAlerDialogFragment(getFragmentManager(),
								getString(R.string.error),
								getString(R.string.error_pick_image));
						e.printStackTrace();
						break;
					}

					showScreenshot(selectedScreenshot);
					mScreenShot = selectedScreenshot;
				}
				break;
		}
	}

	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size, so no pixel memory is allocated for a possibly
		// large image.
		options.inJustDecodeBounds = true;
		InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		final int REQUIRED_SIZE_WIDTH = SCREENSHOT_MAX_WIDTH;
		final int REQUIRED_SIZE_HEIGHT = SCREENSHOT_MAX_HEIGHT;
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		int scale = 1;
		// The scale doubles until both integer-divided sides fit. For 4000x3000, scales 1 and 2
		// leave widths of 4000 and 2000, both over 1280; scale 4 gives 1000x750, inside both
		// bounds, so the scale is 4.
		while (true) {
			if (width_tmp / scale > REQUIRED_SIZE_WIDTH || height_tmp / scale > REQUIRED_SIZE_HEIGHT) {
				scale *= 2;
			} else {
				break;
			}
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// inSampleSize makes the decoder return about 1/scale of each side. A fresh stream is
		// opened because the first one was read and closed.
		o2.inSampleSize = scale;
		in = getActivity().getContentResolver().openInputStream(selectedImage);
		try {
			return BitmapFactory.decodeStream(in, null, o2);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	@Override
	public void onRequestFinished(Boolean success, String result, String className, Object optional_data) {
		// Results from other task classes are ignored; on failure the task's result text is shown
		// as the error.
		if(className.equals(ContactDeveloperTask.class.getName())){
			if(success){
				DialogUtils.showAlerDialogFragment(getFragmentManager(), 
						getString(R.string.success),
						getString(R.string.your_question_was_successfully_submitted));
				resetViews();
			}else{
				DialogUtils.showAlerDialogFragment(getFragmentManager(), 
						getString(R.string.error), 
						result);
			}
		}
	}

	private void resetViews() {
		// If the view is gone, the whole reset is skipped, including dropping the bitmap.
		if (getView() != null) {
			getView().findViewById(R.id.rl_screenshot).setVisibility(View.GONE);
			getView().findViewById(R.id.btn_add_screenshot).setVisibility(View.VISIBLE);
			mScreenShot = null;
			((EditText) getView().findViewById(R.id.et_question)).setText("");
			((EditText) getView().findViewById(R.id.et_email)).setText("");
			((RadioGroup) getView().findViewById(R.id.rg_category)).clearCheck();
		}
	}
}
