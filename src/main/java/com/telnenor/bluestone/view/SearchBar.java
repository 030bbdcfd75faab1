/*
 * A search bar on a RelativeLayout, holding an edit field, a clear icon and a caption button, that
 * forwards typing, submission and closing to SearchView-style listeners. A TextWatcher reports
 * changed text, skipping repeats through lastQuery, and switches the caption between clear and
 * search modes, which decides what onActionClick does. Focus on the edit field shows the caption,
 * clear icon and keyboard, and releaseFocus reverses this. Programmatic text changes stay hidden
 * from the listeners through suppressTextChange until the field next gains focus.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;

/**
 * custom support SearchView
 *
 */
public class SearchBar extends RelativeLayout {

    private EditText searchEdit;
    private TextView captionView;
    private int captionPaddingLeft;
    private int captionPaddingRight;
    private ImageView clearButton;

    /**
     * 1 means the caption reads clear and an action closes the search; 2 means it reads search and
     * an action submits the text. Only updateActionText changes it.
     */
    private int actionMode = 1;

    /**
     * While true, the text watcher ignores changes, so neither the query listener nor the caption
     * mode sees them. Programmatic text setters set it, and gaining focus clears it.
     */
    private boolean suppressTextChange = false;

    /**
     * Last text passed to onQueryTextChange, kept so the same text is not reported twice in a row;
     * null lets the next change through.
     */
    private String lastQuery = null;

    private SearchView.OnQueryTextListener queryListener;
    private SearchView.OnCloseListener closeListener;

    private OnFocusChangeListener focusListener;


    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public void setSearchWord(String searchWord) {
        setSearchWord(searchWord, false);
    }

    /**
     * searchWord must be non-null because its length puts the cursor at the end. With
     * withTextChangeListener false, the watcher stays silent from now until the field next gains
     * focus, not just for this one setText.
     */
    public void setSearchWord(String searchWord, boolean withTextChangeListener) {
        suppressTextChange = !withTextChangeListener;
        searchEdit.setText(searchWord);
        searchEdit.setSelection(searchWord.length());
    }

    /**
     * Uses the button-look background and leaves suppressTextChange on, so this styled text never
     * reaches the query listener.
     */
    public void setCaptionInButtonStyle(String caption, String text) {
        suppressTextChange = true;
        searchEdit.setBackgroundResource(R.drawable.search_edit_button);
        applyEditPadding();
        if (TextUtils.isEmpty(caption)) {
            searchEdit.setText(text);
        } else {
            // For caption "City" and text "x", the separator makes a five-character prefix
            // coloured as caption, and the final "x" gets the text colour.
            String str = caption + "：";
            String input = str + text;
            SpannableString spannableString = new SpannableString(input);
            ForegroundColorSpan captionSpan = new ForegroundColorSpan(getResources().getColor(R.color.search_bar_caption));
            spannableString.setSpan(captionSpan, 0, str.length(), 0);

            ForegroundColorSpan inputSpan = new ForegroundColorSpan(getResources().getColor(R.color.search_bar_text));
            spannableString.setSpan(inputSpan, str.length(), input.length(), 0);

            searchEdit.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Converts 40dp to pixels and applies it to both left and right, e.g. 80px at a display
     * density of 2.0.
     */
    private void applyEditPadding() {
        int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        searchEdit.setPadding(rightPadding, 0, rightPadding, 0);
    }

    /**
     * Making the layout itself focusable gives releaseFocus somewhere to move focus off the edit
     * field.
     */
    public void openWithoutFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * When the layout is focusable (see openWithoutFocus), requesting focus here takes it from the
     * edit field, whose focus callback then notifies focusListener with false.
     */
    public void releaseFocus() {
        clearButton.setVisibility(GONE);
        searchEdit.setSelected(false);
        requestFocus();
        hideKeyboard(searchEdit);
        hideCaptionLayout();
    }

    /**
     * Unless suppressTextChange is set, the empty text reaches the watcher, which reports an empty
     * query and puts the caption into clear mode.
     */
    public void clearInput() {
        searchEdit.setText("");
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_bar, this, true);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        captionView = (TextView) findViewById(R.id.search_bar_action);

        // Caption paddings come from the SearchBar styleable attributes and default to 0 when
        // unset; the array is recycled once read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchBar);
        captionPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.SearchBar_captionPaddingLeft, 0);
        captionPaddingRight = typedArray.getDimensionPixelSize(R.styleable.SearchBar_captionPaddingRight, 0);
        typedArray.recycle();

        captionView.setPadding(captionPaddingLeft, captionView.getPaddingTop(), captionPaddingRight, captionView.getPaddingBottom());

        bindListeners();
    }

    private void bindListeners() {
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusState(hasFocus);
            }
        });

        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusState(true);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!suppressTextChange) {
                    String input = s.toString();
                    // A change is reported only when the text differs from lastQuery; after
                    // lastQuery is reset to null, any text is reported.
                    if (lastQuery == null || !input.equals(lastQuery)) {
                        if (queryListener != null) {
                            queryListener.onQueryTextChange(input);
                        }
                        lastQuery = input;
                    }

                    // The caption mode is refreshed on every change the watcher does not ignore,
                    // even when the query listener was not called.
                    updateActionText(input);
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search and Go IME actions, or an Enter key-down event, trigger the caption
                // action; returning true consumes every editor action, including ones that do
                // nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onActionClick();
                }
                return true;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        captionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    /**
     * Empty text, e.g. after clearInput, shows the clear caption (mode 1); any other text shows
     * the search caption (mode 2).
     */
    private void updateActionText(String input) {
        if (TextUtils.isEmpty(input)) {
            captionView.setText(getResources().getString(R.string.clear));
            actionMode = 1;
        } else if (!TextUtils.isEmpty(input)) {
            captionView.setText(getResources().getString(R.string.search_caption));
            actionMode = 2;
        }
    }

    /**
     * Mode 2 submits the current text and anything else closes the search. Either way the bar then
     * drops focus and resets lastQuery, so the next edit is always reported.
     */
    private void onActionClick() {
        if (actionMode == 2) {
            submitQuery();
        } else {
            closeSearch();
        }

        releaseFocus();
        lastQuery = null;
    }

    private void submitQuery() {
        String query = searchEdit.getText().toString();
        if (queryListener != null) {
            queryListener.onQueryTextSubmit(query);
        }
    }

    private void closeSearch() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Gaining focus turns the watcher back on, so typing reaches the query listener even after a
     * programmatic setSearchWord.
     */
    private void setFocusState(boolean focusState) {
        if (focusState) {
            suppressTextChange = false;
            showEditMode();
        } else {
            hideCaptionLayout();
        }

        if (focusListener != null) {
            if (focusState) {
                focusListener.onFocusChange(this, true);
            } else {
                focusListener.onFocusChange(this, false);
            }
        }
    }

    private void showEditMode() {
        showCaptionLayout();
        clearButton.setVisibility(View.VISIBLE);
        searchEdit.setBackgroundResource(R.drawable.search_edit_bg);
        applyEditPadding();

        // Posted rather than run at once, so the keyboard request runs on a later pass of the UI
        // thread, after this focus or click callback returns.
        post(showKeyboardRunnable);
    }

    private void showCaptionLayout() {
        LayoutParams editParams = (LayoutParams) searchEdit.getLayoutParams();
        // The edit field's right margin equals the caption's last measured width, keeping room so
        // the two do not overlap.
        editParams.rightMargin = captionView.getMeasuredWidth();
        searchEdit.setLayoutParams(editParams);
        captionView.setVisibility(View.VISIBLE);
    }

    private void hideCaptionLayout() {
        LayoutParams editParams = (LayoutParams) searchEdit.getLayoutParams();
        editParams.rightMargin = 0;
        searchEdit.setLayoutParams(editParams);
        captionView.setVisibility(View.GONE);
    }

    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchEdit, 0);
            }
        }
    };

    /**
     * Does nothing while the field has no window token.
     */
    private void hideKeyboard(EditText editText) {
        if (editText.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnCloseListener(SearchView.OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Overridden to store the listener instead of registering it on the layout, so callers hear
     * the inner edit field's focus changes, reported with this bar as the view.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }
}
