/*
 * Wraps a native Android EditText for the native game code, which addresses each box by an integer
 * ID and drives it through Init, Show, Hide and the setters. Position, size, text, colour, font
 * and wrap settings are stored in fields first, so a later Init can rebuild the control from them
 * after the activity is recreated. Edits, Enter presses and focus changes flow back to native code
 * through SGJni with that ID. Typed text is mirrored into FText under a lock so getText can read
 * it from any thread. Init must run before any setter, since the setters use FControl directly.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Hashtable;

class SGEditText {
	private int FID;
	private Activity FActivity;
	private RelativeLayout FLayoutRoot;
	private EditText FControl;
	/**
	 * Last known text, kept in step with the control by setText and the text watcher; guarded by
	 * this object's monitor.
	 */
	private String FText = "";
	private static class FontSettings
	{
		public String Face;
		public boolean Bold;
		public boolean Italic;
		public int HorizontalGravity;
		public int VerticalGravity;
	}
	private FontSettings FFontSettings = new FontSettings();
	private int FX = 0;
	private int FY = 0;
	private int FWidth = 0;
	private int FHeight = 0;
	private int FVisibility = View.GONE;
	private int FColor = Color.BLACK;
	private int FSize = 32;
	private boolean FWrap = false;
	/**
	 * Shared across all boxes and keyed by the full face string including the style suffix, so
	 * each font asset is loaded from disk only once per process.
	 */
	private static Hashtable<String, Typeface> FTypefaces = new Hashtable<String, Typeface>();
	
	public SGEditText(int ID) {
		FID = ID;
		FFontSettings = new FontSettings();
		FFontSettings.Face = "Roboto";
		FFontSettings.Bold = false;
		FFontSettings.Italic = false;
		FFontSettings.HorizontalGravity = Gravity.LEFT;
		FFontSettings.VerticalGravity = Gravity.CENTER_VERTICAL;
	}
	
	/**
	 * Used for a deliberate removal: it detaches the listeners so no callback reaches native code
	 * for a box it has dropped, then reports TextBoxDestroyed.
	 */
	public void Destroy() {
		if (FControl != null) {
			FControl.removeTextChangedListener(FTextWatcher);
			FControl.setOnKeyListener(null);
			FControl.setOnFocusChangeListener(null);
		}
		if (FLayoutRoot != null)
			FLayoutRoot.removeView(FControl);
		SGJni.TextBoxDestroyed(FID);
	}
	
	/**
	 * Unlike Destroy, this keeps the stored settings and does not notify native code. The box
	 * survives, and a later Init builds a fresh control from the saved fields.
	 */
	public void ActivityDestroyed() {
		if (FControl != null) {
			FControl.removeTextChangedListener(FTextWatcher);
			FControl.setOnKeyListener(null);
			FControl.setOnFocusChangeListener(null);
		}
		if (FLayoutRoot != null)
			FLayoutRoot.removeView(FControl);
		FControl = null;
		FActivity = null;
		FLayoutRoot = null;
	}
	
	public void ActivityPaused() {
	}
	
	public void ActivityResumed() {
	}
	
	/**
	 * Builds the control from the stored fields, so settings changed before an activity recreation
	 * are reapplied. Listeners are attached after setText, so restoring the saved text does not
	 * echo a change back to native code.
	 */
	public void Init(Activity activity, RelativeLayout layoutRoot) {
		FActivity = activity;
		FLayoutRoot = layoutRoot;
		
		FControl = new EditText(FActivity);
		FControl.setVisibility(View.GONE);
		FControl.setBackgroundColor(Color.TRANSPARENT);
		FControl.setTextColor(FColor);
		FControl.setCompoundDrawablePadding(0);
		FControl.setGravity(FFontSettings.HorizontalGravity | FFontSettings.VerticalGravity);
		FControl.setPadding(0, 4, 0, 0);
		FControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, FSize);
		FControl.setText(FText);
		FControl.setMinLines(1);
		// Wrapping allows up to 10 lines with multi-line input. The other mode keeps a single line
		// that scrolls sideways.
		if (FWrap) {
			FControl.setMaxLines(10);
			FControl.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			FControl.setHorizontallyScrolling(false);
		}
		else {
			FControl.setMaxLines(1);
			FControl.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			FControl.setHorizontallyScrolling(true);
		}
		FLayoutRoot.addView(FControl);
		
		FControl.addTextChangedListener(FTextWatcher);
		FControl.setOnKeyListener(FKeyListener);
		FControl.setOnFocusChangeListener(FFocusChangeListener);

		SetFont();
		// A box that was shown before the activity was recreated is shown again at its saved
		// position.
		if (FVisibility == View.VISIBLE)
			Show();
	}
	
	/**
	 * Height is WRAP_CONTENT with FHeight only as a minimum, so the box can grow when text wraps.
	 * RecalcHeight then moves it to keep its bottom edge fixed.
	 */
	private void Show() {
		// On first display it gets new layout params, takes focus (which shows the keyboard
		// through the focus listener) and puts the cursor after the last character. If already
		// visible, only its position and size are refreshed, without stealing focus.
		if (FControl.getVisibility() != View.VISIBLE) {
			RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(FWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
			FControl.setVisibility(FVisibility);
			FControl.requestFocus();
			FControl.setSelection(FControl.getText().toString().length());
		}
		else {
			RelativeLayout.LayoutParams OLayoutParams = (RelativeLayout.LayoutParams)FControl.getLayoutParams();
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
		}
	}
	
	public void Show(int X, int Y, int Width, int Height) {
		FX = X;
		FY = Y;
		FWidth = Width;
		FHeight = Height;
		FVisibility = View.VISIBLE;
		Show();
	}
	
	public void Hide() {
		FVisibility = View.GONE;
		FControl.setVisibility(FVisibility);
	}
	
	public void Enter() {
		FControl.requestFocus();
	}
	
	/**
	 * Hides the keyboard and moves focus to the layout root so the box loses focus.
	 */
	public void Leave() {
		InputMethodManager OInputMethodManager = (InputMethodManager)FActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		OInputMethodManager.hideSoftInputFromWindow(FLayoutRoot.getWindowToken(), 0);
		FLayoutRoot.requestFocus();
	}
	
	public void setTextColor(int color) {
		FColor = color;
		FControl.setTextColor(FColor);
	}
	
	/**
	 * The size is in raw pixels, not scaled units. For example, 32 means 32 screen pixels whatever
	 * the density.
	 */
	public void setTextSize(int size) {
		FSize = size;
		FControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setFontFace(String face) {
		FFontSettings.Face = face;
		SetFont();
	}
	
	public void setBold(boolean bold) {
		FFontSettings.Bold = bold;
		SetFont();
	}
	
	public void setItalic(boolean italic) {
		FFontSettings.Italic = italic;
		SetFont();
	}
	
	public void setText(String text)
	{
		synchronized(this)
		{
			FText = text;
		}
		// Setting the control's text fires the text watcher, so native code also gets
		// TextBoxTextChanged for text it set itself.
		FControl.setText(FText);
	}
	
	public void setAlign(int align)
	{
		// Codes: 0 left, 1 right, 2 centre, 3 fill. Any other value keeps the current horizontal
		// gravity, and the combined gravity is still reapplied.
		switch (align)
		{
		case 0:
			FFontSettings.HorizontalGravity = Gravity.LEFT;
			break;
		case 1:
			FFontSettings.HorizontalGravity = Gravity.RIGHT;
			break;
		case 2:
			FFontSettings.HorizontalGravity = Gravity.CENTER_HORIZONTAL;
			break;
		case 3:
			FFontSettings.HorizontalGravity = Gravity.FILL_HORIZONTAL;
			break;
		}
		FControl.setGravity(FFontSettings.HorizontalGravity | FFontSettings.VerticalGravity);
	}
	
	public void setVerticalAlign(int align)
	{
		// Codes: 0 top, 1 bottom, 2 centre, 3 fill. Any other value keeps the current vertical
		// gravity.
		switch (align)
		{
		case 0:
			FFontSettings.VerticalGravity = Gravity.TOP;
			break;
		case 1:
			FFontSettings.VerticalGravity = Gravity.BOTTOM;
			break;
		case 2:
			FFontSettings.VerticalGravity = Gravity.CENTER_VERTICAL;
			break;
		case 3:
			FFontSettings.VerticalGravity = Gravity.FILL_VERTICAL;
			break;
		}
		FControl.setGravity(FFontSettings.HorizontalGravity | FFontSettings.VerticalGravity);
	}
	
	/**
	 * Mirrors the branch in Init, so the two must change together.
	 */
	public void setWrap(boolean wrap)
	{
		FWrap = wrap;
		if (FWrap) {
			FControl.setMaxLines(10);
			FControl.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			FControl.setHorizontallyScrolling(false);
		}
		else {
			FControl.setMaxLines(1);
			FControl.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			FControl.setHorizontallyScrolling(true);
		}
	}
	
	/**
	 * Measures the control at its current width with unbounded height to find the height its text
	 * needs.
	 */
	private void RecalcHeight() {
		FControl.measure(MeasureSpec.makeMeasureSpec(FControl.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (FControl.getMeasuredHeight() != FControl.getHeight()) {
			RelativeLayout.LayoutParams OLayoutParams = (RelativeLayout.LayoutParams)FControl.getLayoutParams();
			// Moving the top margin by the growth keeps the bottom edge in place. For example, a
			// height of 40 measured at 80 lowers topMargin by 40, so the box grows upward.
			// Shrinking moves it down the same way.
			OLayoutParams.topMargin = OLayoutParams.topMargin - (FControl.getMeasuredHeight() - FControl.getHeight());
			FControl.requestLayout();
			// Native code gets the measured height so it can adjust its own layout around the box.
			SGJni.TextBoxHeightRequirementsChanged(FID, FControl.getMeasuredHeight());
		}
	}
	
	private TextWatcher FTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			synchronized (SGEditText.this) {
				// The lock pairs with getText and setText, which may be called from another
				// thread.
				FText = s.toString();
			}
			SGJni.TextBoxTextChanged(FID, s.toString());
			FControl.requestLayout();
			class Task implements Runnable {
				@Override
				public void run() {
					RecalcHeight();
				}
			}
			// The height check runs on the UI thread because it measures and changes views.
			FActivity.runOnUiThread(new Task());
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	};
	
	private View.OnKeyListener FKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean OHandled = false;
			// Only the key-down of Enter is consumed and reported, so one press makes one
			// TextBoxEnterPressed. Every other key goes on to the EditText.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
				SGJni.TextBoxEnterPressed(FID);
				OHandled = true;
			}
			return OHandled;
		}
	};
	
	private View.OnFocusChangeListener FFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focused) {
			if (focused) {
				InputMethodManager OInputMethodManager = (InputMethodManager)FActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED asks for the keyboard whenever the box gains focus, including
				// through Show and Enter.
				OInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                SGJni.TextBoxGotFocus(FID);
			}
			else
				SGJni.TextBoxLostFocus(FID);
		}
	};

	/**
	 * The asset name is the face with spaces removed plus ".ttf". For example, "Roboto-Bold" loads
	 * "Roboto-Bold.ttf" from the app's assets, and the result is cached under the original string.
	 */
	public static Typeface GetTypeface(Context context, String face)
	{
		Typeface OFont;
		if (!FTypefaces.containsKey(face))
		{
			OFont = Typeface.createFromAsset(context.getAssets(), face.replace(" ", "") + ".ttf");
			FTypefaces.put(face, OFont);
		}
		else
		{
			OFont = FTypefaces.get(face);
		}
		return OFont;
	}
	
	/**
	 * Adds a style suffix to the face name: bold and italic together give "-BoldOblique", bold
	 * alone "-Bold", italic alone "-Oblique". So Roboto with both flags looks for the asset
	 * "Roboto-BoldOblique.ttf".
	 */
	private void SetFont() {
		String OFontFace = FFontSettings.Face;
		if (FFontSettings.Bold && FFontSettings.Italic)
			OFontFace += "-BoldOblique";
		else if (FFontSettings.Bold)
			OFontFace += "-Bold";
		else if (FFontSettings.Italic)
			OFontFace += "-Oblique";
		FControl.setTypeface(GetTypeface(FActivity, OFontFace));
	}

	public String getText() {
		synchronized (this)
		{
			return FText;
		}
	}
}
