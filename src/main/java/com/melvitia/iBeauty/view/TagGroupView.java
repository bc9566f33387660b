package com.melvitia.iBeauty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.iBeauty.model.TagModel;

import java.util.List;

/**
 * Tags laid out in wrapping rows. A click on a tag toggles it and tells the listener set with
 * setOnTagClickListener. An input tag, once appended with resetEditor(), turns its text into a new
 * tag on Enter, and backspace on it checks and then deletes the last tag.
 */
public class TagGroupView extends ViewGroup {

	static final int STATE_NORMAL = 1;
	static final int STATE_INPUT = 2;

	private static final int COLOR_TAG = 0xFFE8467C;

	/** Told about tags added or deleted through the input tag. */
	OnTagChangeListener tagChangeListener;
	/** Told about clicks on tags. */
	private TagChangeListener tagClickListener;

	private int horizontalSpacing;
	private int verticalSpacing;

	public TagGroupView(Context context) {
		this(context, null);
	}

	public TagGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		horizontalSpacing = dp(8);
		verticalSpacing = dp(8);
	}

	/**
	 * Click callbacks: the tag's text, then the tag after it was toggled (its tag object holds the
	 * new checked state as a Boolean) with its model.
	 */
	public interface TagChangeListener {
		void onTagText(String text);

		void onTagToggled(TagView tagView, TagModel tagModel);
	}

	/**
	 * Callbacks for tags added with the input tag or deleted with backspace.
	 */
	public interface OnTagChangeListener {
		void onTagAdded(TagGroupView tagGroup, String tag);

		void onTagDeleted(TagGroupView tagGroup, String tag);
	}

	public void setOnTagClickListener(TagChangeListener listener) {
		this.tagClickListener = listener;
	}

	/**
	 * Shows one unchecked tag per model, labelled with the model's name.
	 */
	public void setTagModels(List<TagModel> tagModels) {
		removeAllViews();
		for (TagModel model : tagModels) {
			TagView tagView = new TagView(getContext(), this, STATE_NORMAL, model.name);
			tagView.model = model;
			addView(tagView);
		}
	}

	/**
	 * Turns the text of the input tag into a tag and appends a new input tag.
	 */
	void addInputTag() {
		TagView inputTag = getInputTag();
		if (inputTag != null && inputTag.getText().length() > 0) {
			inputTag.finishEditing();
			if (tagChangeListener != null) {
				tagChangeListener.onTagAdded(this, inputTag.getText().toString());
			}
			resetEditor();
		}
	}

	/**
	 * Appends an empty input tag at the end; a click on the group then submits it.
	 */
	void resetEditor() {
		TagView inputTag = new TagView(getContext(), this, STATE_INPUT, null);
		addView(inputTag);
		inputTag.requestFocus();
		setOnClickListener(new TagGroupClickListener(this));
	}

	private TagView getInputTag() {
		TagView last = getChildCount() > 0 ? (TagView) getChildAt(getChildCount() - 1) : null;
		return last != null && last.isEditing() ? last : null;
	}

	TagView getCheckedTag() {
		for (int i = 0; i < getChildCount(); i++) {
			TagView tagView = (TagView) getChildAt(i);
			if (tagView.removable) {
				return tagView;
			}
		}
		return null;
	}

	TagView getLastNormalTagView() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TagView tagView = (TagView) getChildAt(i);
			if (!tagView.isEditing()) {
				return tagView;
			}
		}
		return null;
	}

	void onTagClicked(TagView tagView) {
		if (tagClickListener == null || tagView.isEditing()) {
			return;
		}
		tagClickListener.onTagText(tagView.getText().toString());
		tagView.setChecked(!tagView.removable);
		tagClickListener.onTagToggled(tagView, tagView.model);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int maxRowWidth = widthSize - getPaddingLeft() - getPaddingRight();
		final boolean wraps = widthMode != MeasureSpec.UNSPECIFIED;

		int width = 0;
		int height = 0;
		int rowWidth = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			if (wraps && rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
				width = Math.max(width, rowWidth - horizontalSpacing);
				height += rowHeight + verticalSpacing;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += childWidth + horizontalSpacing;
			rowHeight = Math.max(rowHeight, childHeight);
		}
		if (rowWidth > 0) {
			width = Math.max(width, rowWidth - horizontalSpacing);
			height += rowHeight;
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int parentLeft = getPaddingLeft();
		final int parentRight = r - l - getPaddingRight();
		int childLeft = parentLeft;
		int childTop = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			if (childLeft > parentLeft && childLeft + width > parentRight) {
				childLeft = parentLeft;
				childTop += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
			childLeft += width + horizontalSpacing;
			rowHeight = Math.max(rowHeight, height);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.checked = new boolean[getChildCount()];
		for (int i = 0; i < getChildCount(); i++) {
			ss.checked[i] = ((TagView) getChildAt(i)).removable;
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		if (ss.checked != null && ss.checked.length == getChildCount()) {
			for (int i = 0; i < getChildCount(); i++) {
				((TagView) getChildAt(i)).setChecked(ss.checked[i]);
			}
		}
	}

	/**
	 * Which tags were checked, kept over a configuration change.
	 */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		boolean[] checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel source) {
			super(source);
			checked = source.createBooleanArray();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeBooleanArray(checked);
		}
	}

	/**
	 * One tag. removable is its checked state: a checked tag is the one the next backspace in the
	 * input tag deletes. The view's tag object holds the same state as a Boolean.
	 */
	public static class TagView extends TextView {
		final TagGroupView tagGroup;
		boolean removable;
		TagModel model;
		private int state;

		TagView(Context context, TagGroupView tagGroup, int state, CharSequence text) {
			super(context);
			this.tagGroup = tagGroup;
			this.state = state;
			int padH = tagGroup.dp(12);
			int padV = tagGroup.dp(4);
			setPadding(padH, padV, padH, padV);
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			setText(text);
			setOnLongClickListener(new TagLongClickListener(this, tagGroup, state));
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagView.this.tagGroup.onTagClicked(TagView.this);
				}
			});
			if (state == STATE_INPUT) {
				setInputType(InputType.TYPE_CLASS_TEXT);
				setFocusable(true);
				setFocusableInTouchMode(true);
				setMovementMethod(ArrowKeyMovementMethod.getInstance());
				setHint("添加标签");
				setOnEditorActionListener(new TagEditorActionListener(this, tagGroup));
				setOnKeyListener(new TagKeyListener(this, tagGroup));
				addTextChangedListener(new TagTextWatcher(this, tagGroup));
			}
			setChecked(false);
		}

		boolean isEditing() {
			return state == STATE_INPUT;
		}

		/**
		 * Makes the input tag a normal tag holding its text.
		 */
		void finishEditing() {
			state = STATE_NORMAL;
			setInputType(InputType.TYPE_NULL);
			setFocusable(false);
			setFocusableInTouchMode(false);
			setMovementMethod(null);
			setHint(null);
			model = new TagModel();
			model.name = getText().toString();
			requestLayout();
		}

		public void setChecked(boolean checked) {
			removable = checked;
			setTag(Boolean.valueOf(checked));
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(tagGroup.dp(12));
			background.setStroke(tagGroup.dp(1), COLOR_TAG);
			background.setColor(checked ? COLOR_TAG : Color.TRANSPARENT);
			setBackground(background);
			setTextColor(checked ? Color.WHITE : COLOR_TAG);
		}
	}
}
