package app.ui.recycler;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import live.hatch.R;
import live.hatch.data.social.SocialTagType;
import live.hatch.view.component.ExtendedEditText;

import app.rx.SubscriptionContext;
import app.content.UserDataViewModel;
import app.presenter.ThemeLoader;
import app.util.SpannableUtils;
import app.links.model.BaseEntity;
import app.links.model.Hashtag;
import app.links.model.ItemLink;
import app.links.model.Links;
import app.links.model.Mention;
import app.links.model.TextWithTags;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Tracks at most one active trigger in the bound EditText, highlights its query and reports it to
 * the listener. It also turns the finished text into plain text plus resolved tags. bindEditText
 * must run before any other instance method, since they all read editText.
 */
public class TagAutoComplete {
	private static final String LOG_TAG = "TagCompleteTextEdit";
	/**
	 * Used only as ItemLinkTrigger's minimum word length.
	 */
	private static final int MAX_TAG_LENGTH = 3;
	private static final Pattern WORD_CHAR_PATTERN = Pattern.compile("[\\p{L}\\p{M}\\p{N}]");
	private static final String TRIGGER_PUNCTUATION= ".!?\"'´`";
	private static final List<TagTrigger> TRIGGERS = Arrays.asList(new MentionTrigger(), new HashtagTrigger(), new ItemLinkTrigger());

	private final SubscriptionContext asyncRunner;
	private final ThemeLoader tagService;
	private final UserDataViewModel searchApi;

	private final Action1<SocialTagType> onTagSelected;
	private final Action2<SocialTagType, String> onTagSelectedWithText;
	private final Action0 onDismiss;

	/**
	 * Keyed by the text offset where a trigger started. A trigger restarted at the same offset
	 * reuses the span instead of stacking a new one.
	 */
	private final SparseArray<Object> spanCache = new SparseArray<>();
	/**
	 * Keyed by activeStart at the time a suggestion was inserted. parseTriggers looks it up by
	 * character index.
	 */
	private final SparseArray<PendingMatch> pendingMatches = new SparseArray<>();

	private EditText editText;
	/**
	 * -1 means no trigger is active; otherwise it is the index of the trigger char, or the word
	 * start for non-delimited triggers.
	 */
	private int activeStart = -1;
	/**
	 * Set around programmatic setText so the text and selection callbacks ignore our own edits.
	 */
	private boolean isUpdatingText = false;
	private Object activeSpan;
	private TagTrigger activeTrigger = null;
	private Subscription subscription = null;

	public TagAutoComplete(ThemeLoader tagService, UserDataViewModel searchApi,
	                       Action1<SocialTagType> onTagSelected, Action2<SocialTagType, String> onTagSelectedWithText, Action0 onDismiss,
	                       SubscriptionContext asyncRunner) {
		this.tagService = tagService;
		this.searchApi = searchApi;
		this.onTagSelected = onTagSelected;
		this.onTagSelectedWithText = onTagSelectedWithText;
		this.onDismiss = onDismiss;
		this.asyncRunner = asyncRunner;
	}

	public static boolean isBoundary(char c, TagTrigger trigger) {
		// A char ends a tag if it is:
		// 1. whitespace
		// 2. trigger punctuation
		// 3. not allowed by the trigger's pattern
		if (Character.isWhitespace(c) || TRIGGER_PUNCTUATION.indexOf(c) >= 0) return true;
		// With no trigger or no pattern, only whitespace and trigger punctuation end a tag.
		Pattern pattern = trigger == null ? null : trigger.getPattern();
		if (pattern == null) return false;
		// The pattern is matched against one character at a time.
		return !pattern.matcher(String.valueOf(c)).matches();
	}

	// handle SELECTION CHANGE - adjust detected tag query start/end
	private void onSelectionChanged(int i) {
		if (isUpdatingText) return;

		// check if existing trigger has changed + end trigger if so
		if (activeTrigger != null) {
			// Cursor moved before the trigger char: end the tag at its word end. Otherwise check
			// for a boundary between the trigger and the cursor.
			if (i < activeStart) endTrigger(findWordEnd());
			else extendTrigger(editText.getText(), i);
		}

		// detect trigger after selection changes
		if (activeTrigger == null) detectTrigger(editText.getText(), i);
	}

	// TEXT INSERTED - detect new tag
	private void onTextInserted(CharSequence text, int start, int count) {
		String str = text.toString();
		String subSeq = str.substring(start, start + count);
		int triggerStart = -1;
		TagTrigger trigger = null;

		// look for new trigger characters in sub-string
		for (TagTrigger t : TRIGGERS) {
			int i = subSeq.indexOf(t.getTriggerChar());
			if (i >= 0) {
				triggerStart = i + start;
				trigger = t;
				break;
			}
		}

		// end active trigger if new trigger started
		int selectionStart = editText.getSelectionStart();
		// The first pass ends the old trigger where the new trigger char sits. The second pass,
		// after startTrigger, reports the new query.
		reconcileTrigger(str, triggerStart, selectionStart);

		// start new trigger if found
		if (triggerStart >= 0) {
			startTrigger(triggerStart, trigger);
			reconcileTrigger(str, -1, selectionStart);
		}
		else if (activeStart < 0) detectTrigger(str, start + count); // search for trigger if inactive
	}

	private int findWordEnd() {
		// Starts after the trigger char, which may itself not match the trigger's pattern.
		return indexOfBoundary(editText.getText(), activeStart + 1, activeTrigger);
	}

	/**
	 * Returns the first boundary index at or after index, or the text length if none.
	 */
	private int indexOfBoundary(CharSequence s, int index, TagTrigger trigger) {
		// negative index means the end of the text
		if (index < 0) return s.length();
		// the first boundary char ends the word
		for ( ; index < s.length(); index++) {
			if (isBoundary(s.charAt(index), trigger)) return index;
		}
		return s.length();
	}

	// TRIGGERS TEXT - activeStart, activeTrigger (& etc) properties set from here

	private void startTrigger(int start, TagTrigger trigger) {
		activeStart = start;
		activeTrigger = trigger;
		activeSpan = spanCache.get(activeStart);
		if (activeSpan == null) activeSpan = createHighlightSpan();
		// A length of 0 highlights just the trigger char.
		applySpan(0);
		onTagSelected.call(trigger.getSocialTagType());
	}

	// highlight the current query and report it to the listener
	private void notifyTagSelectedWithText(String text) {
		applySpan(text.length());
		if (activeTrigger != null) onTagSelectedWithText.call(activeTrigger.getSocialTagType(), text);
	}

	private void applySpan(int searchLength) {
		// Removed first so only one range is ever highlighted. A negative length or no active
		// trigger leaves it removed.
		editText.getText().removeSpan(activeSpan);
		if (searchLength < 0 || activeStart < 0) return;
		// The +1 covers the trigger char. With activeStart 4 and a query of 3, the span runs 4..8.
		// INCLUSIVE_EXCLUSIVE lets text typed at the start join the span, but not text typed at
		// the end.
		int end = Math.min(activeStart + searchLength + 1, editText.getText().length());
		editText.getText().setSpan(activeSpan, activeStart, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	private void rememberMatch(String oldText, String newText) {
		if (activeTrigger == null || oldText == null || newText == null) return;
		// Keyed by activeStart, so this must run before finishTrigger resets it.
		pendingMatches.put(activeStart, new PendingMatch(activeTrigger, oldText, newText));
	}

	/**
	 * Reducer for parseTriggers. It appends the text and adds the tag to the list of its own type.
	 * Singleton lists are immutable, so a new list is built on every add. Untouched lists stay
	 * null if they were null.
	 */
	public static TextWithTags mergeParsedText(TextWithTags result, TagResult next) {
		String text = result.getText() + next.getText();

		BaseEntity o = next.getTag();
		Links tags = result.getTags();
		List<Mention> mentions = tags == null ? null : tags.getMentions();
		if (o instanceof Mention) {
			if (mentions == null) mentions = Collections.singletonList((Mention) o);
			else {
				List<Mention> newMentions = new ArrayList<>(mentions);
				newMentions.add((Mention) o);
				mentions = newMentions;
			}
		}

		List<Hashtag> hashtags = tags == null ? null : tags.getHashtags();
		if (o instanceof Hashtag) {
			if (hashtags == null) hashtags = Collections.singletonList((Hashtag) o);
			else {
				List<Hashtag> newTags = new ArrayList<>(hashtags);
				newTags.add((Hashtag) o);
				hashtags = newTags;
			}
		}

		List<ItemLink> itemLinks = tags == null ? null : tags.getItemMentions();
		if (o instanceof ItemLink) {
			if (itemLinks == null) itemLinks = Collections.singletonList((ItemLink) o);
			else {
				List<ItemLink> newItems = new ArrayList<>(itemLinks);
				newItems.add((ItemLink) o);
				itemLinks = newItems;
			}
		}

		return new TextWithTags(text, new Links(mentions, hashtags, itemLinks));
	}

	private void cancelSubscription() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	// Reset tag query to new end position (when user appends new characters to tag query)
	private void extendTrigger(CharSequence text, int selStart) {
		// trigger is active already, adjust end position
		if (activeStart < 0) return;
		if (selStart < 0 || selStart > text.length()) return;
		// Only the chars between the trigger char and the cursor are checked.
		for (int i = activeStart + 1; i < selStart; i++) {
			// boundary reached? end trigger.
			if (isBoundary(text.charAt(i), activeTrigger)) {
				endTrigger(i);
				return;
			}
		}
	}

	// STARTS A TRIGGER - startTrigger(...) sets activeTrigger
	private void detectTrigger(CharSequence text, int selStart) {
		// Drops any pending validation before searching again.
		cancelSubscription();

		// trigger search: finds beginning of current word, or no trigger...
		if (selStart < 0 || selStart > text.length()) return;
		if (activeTrigger != null) return; // no search here, if trigger is active
		// no word starts here, don't look for trigger
		if (selStart > 0 && isBoundary(text.charAt(selStart - 1), null)) return;

		// search back for trigger characters, then trigger...

		int wordStart = 0;
		// Walks back from the cursor. A trigger char whose word reaches the cursor starts the tag.
		// For "hi #ab" with the cursor at 6, '#' at 3 has its boundary at 6, so the query is "ab".
		for (int i = selStart - 1; i >= 0; i--) {
			char c = text.charAt(i);
			for (TagTrigger t : TRIGGERS) {
				if (t.getTriggerChar() == c) {
					int trigStart = i + 1;
					int triggerEnd = indexOfBoundary(text, trigStart, t);
					if (triggerEnd >= selStart) {
						startTrigger(i, t);
						notifyTagSelectedWithText(text.subSequence(trigStart, selStart).toString());
						return;
					}
				}
			}

			// Trigger chars are checked before boundaries, since '#', '@' and '>' are not
			// boundaries without a pattern.
			if (isBoundary(c, null)) {
				wordStart = i + 1;
				break;
			}
		}

		// No trigger char in this word: let min-length triggers try the word itself.
		searchPendingTrigger(text, selStart, wordStart);
	}

	// end tag selection
	private void reconcileTrigger(String text, int triggerStart, int selectionStart) {
		// Invalidate current span if trigger is set after end of string
		if (activeStart >= text.length()) endTrigger(text.length());
		if (activeStart >= 0) {
			// text length or selection start, whichever is shorter
			int end = selectionStart < 0 ? text.length() : Math.min(text.length(), selectionStart);

			// trigger invalidation:
			//  - at a boundary char of the active trigger
			//  - at the start of a new trigger
			for (int start = activeStart + 1; start < end; start++) {
				if (isBoundary(text.charAt(start), activeTrigger) || start == triggerStart) {
					endTrigger(start);
					break;
				}
			}

			// end the trigger if its trigger char is gone, unless the trigger has a minimum length
			if (activeTrigger != null && text.charAt(activeStart) != activeTrigger.getTriggerChar() && activeTrigger.getMinLength() <= 0) endTrigger(0);

			// finish marker
			if (activeStart >= 0 && triggerStart < 0 && end > activeStart) notifyTagSelectedWithText(text.substring(activeTrigger.isDelimited() ? activeStart + 1 : activeStart, end));
		}

		// search inline trigger, where length exceeds min
		if (activeTrigger != null && activeTrigger.getMinLength() > 0 && activeStart >= 0) searchPendingTrigger(text, selectionStart, activeStart);
	}

	private void searchPendingTrigger(CharSequence text, int end, int wordStart) {
		if (activeTrigger != null && activeTrigger.getMinLength() < 0) return;
		// end -1 means the word end is the text end.
		int wordEnd = indexOfBoundary(text, end, null);

		for (TagTrigger t : TRIGGERS) {
			int minLength = t.getMinLength();
			// only triggers with a minimum length are validated without their trigger char
			if (minLength > 0) {
				String otherTag = text.subSequence(wordStart, wordEnd).toString();
				if (otherTag.length() < minLength) {
					endTrigger(activeStart - 1);
					return;
				}
				if (wordEnd - wordStart >= minLength) {
					// Runs asynchronously with wordStart and otherTag as they were when the check
					// started. The subscription is kept so detectTrigger can cancel it.
					cancelSubscription();
					subscription = asyncRunner.subscribeActionReturning(t.validate(otherTag, this), (isValid -> {
						if (isValid) {
							// invalidate current trigger
							if (activeStart >= 0) endTrigger(activeStart - 1);

							// start trigger
							startTrigger(wordStart, t);
							notifyTagSelectedWithText(otherTag);
						}
						else if (activeTrigger == t) {
							// active trigger failed to verify.. invalidate
							endTrigger(activeStart - 1);
						}
					}));
				}
			}
		}
	}

	private Observable<Boolean> checkItemExists(String itemName) {
		// Only the first emission counts; any non-null list means the item exists.
		return searchApi.getItemList(itemName).take(1).map(items -> items != null);
	}

	private void endTrigger(int endIndex) {
		finishTrigger(endIndex, false);
	}

	// tag complete/end
	private void finishTrigger(int endIndex, boolean showSelectedText) {
		// With activeStart 4 and endIndex 8, the length is 4. A delimited trigger drops to 3,
		// since applySpan adds the trigger char back, giving span 4..8.
		int searchLength = endIndex - activeStart;
		// delimited tags don't count the trigger char
		if (activeTrigger != null && activeTrigger.isDelimited()) searchLength--;
		// unless the selected text is shown, triggers with a minimum length lose their highlight
		if (!showSelectedText && activeTrigger != null && activeTrigger.getMinLength() > 0) searchLength = -1;
		applySpan(searchLength);

		// The span stays on the text as the tag's highlight and is cached for a trigger at the
		// same offset.
		spanCache.put(activeStart, activeSpan);
		activeSpan = null;
		activeStart = -1;
		activeTrigger = null;
		onDismiss.call();
	}

	private ForegroundColorSpan createHighlightSpan() {
		return new ForegroundColorSpan(ContextCompat.getColor(editText.getContext(), R.color.hatch_highlight_color_dark_theme));
	}

	// splits the text into plain text and tags, resolves each tag and merges the results in order
	private Observable<TextWithTags> parseTriggers(String text) {
		int textLen = text.length();

		// Results are kept in text order. concatEager subscribes to all of them at once but emits
		// in order, so reduce appends them in order.
		List<Observable<TagResult>> results = new ArrayList<>(1);

		int i = 0;
		int plainStart = 0;
		int lastTagStart = -1;
		TagTrigger lastTagTrigger = null;
		int lastTagEnd = -1;
		String lastTagValue = null;

		// Runs one step past the text end, with c set to a space, so a tag reaching the end is
		// closed.
		while (true) {
			char c = ' ';
			TagTrigger foundTrigger = null;

			if (i < textLen) {
				c = text.charAt(i);
				for (TagTrigger t : TRIGGERS) {
					if (c == t.getTriggerChar()) {
						foundTrigger = t;
						break;
					}
				}
			}

			// a remembered suggestion that is still intact here starts a known tag
			PendingMatch lastTag = pendingMatches.get(i);
			int matchEnd = -1;
			String matchValue = null;
			if (lastTag != null) {
				int matchStart = lastTag.getTrigger().isDelimited() ? i + 1 : i;
				matchEnd = matchStart + lastTag.getTriggerText().length();
				// A remembered suggestion counts only if the same text still sits at the same
				// offset.
				if (matchEnd <= text.length() && text.substring(matchStart, matchEnd).equals(lastTag.getTriggerText())) {
					foundTrigger = lastTag.getTrigger();
					matchValue = lastTag.getReplacement();
				}
				else {
					matchEnd = -1;
				}
			}

			// end of the current tag: capture its text
			int tagEnd = -1;
			// A tag closes at a boundary, a new trigger, the text end, or when the previous char
			// began a remembered match.
			if (lastTagStart >= 0 && (isBoundary(c, lastTagTrigger) || foundTrigger != null || i >= textLen || lastTagEnd >= 0)) {
				// a known tag ends where its remembered text ends
				if (lastTagEnd >= 0) i = lastTagEnd;

				if (lastTagTrigger.isDelimited()) ++lastTagStart; // skip trigger char in query text
				String lastValue = text.substring(lastTagStart, i);

				// A lone trigger char gives an empty value and adds no result.
				if (!lastValue.isEmpty()) results.add(lastTagTrigger.fetchResults(lastValue, lastTagValue, this));

				tagEnd = i;
				lastTagStart = -1;
				lastTagTrigger = null;
				lastTagValue = null;
			}

			if (i >= textLen) {
				// plainStart is -1 when the text ends inside a tag, so no empty tail is added.
				// Empty input yields one empty plain result.
				if (plainStart >= 0) results.add(Observable.just(new TagResult(text.substring(plainStart, text.length()), null)));
				return Observable.concatEager(results).reduce(new TextWithTags("", null), TagAutoComplete::mergeParsedText);
			}

			// HERE ON NEXT TAG START, close the plain text before it
			if (foundTrigger != null) {
				if (plainStart >= 0) {
					String plainText = text.substring(plainStart, i);
					results.add(Observable.just(new TagResult(plainText, null)));
					plainStart = -1;
				}
				lastTagStart = i;
				lastTagValue = matchValue;
			}
			else {
				// No new trigger: carry the open tag's trigger forward.
				foundTrigger = lastTagTrigger;
			}

			// plain text starts again after a finished tag
			if (tagEnd >= 0 && lastTagStart < 0) plainStart = tagEnd;

			i++;
			lastTagEnd = matchEnd;
			lastTagTrigger = foundTrigger;
		}
	}

	private Observable<TagResult> fetchHashtag(String val) {
		return searchApi.getItemList(val).take(1).map(entities -> {
			// A null lookup result gives an ItemLink without id, and the result carries no tag, so
			// the merged Links skip it.
			ItemLink holder = entities == null ? new ItemLink(null, val) : new ItemLink(entities.getId(), val);
			String linkText = entities == null ? tagService.formatTitle(holder) : tagService.formatTagline(holder);
			return new TagResult(linkText, entities == null ? null : holder);
		});
	}

	private Observable<TagResult> fetchMentionWithContext(String userId, String val) {
		return searchApi.getUserData(userId).take(1).map(entities -> {
			// userId is the remembered suggestion's replacement value.
			if (entities == null) return new TagResult(tagService.formatSubtitle(new Mention(userId, val)), null);
			Mention holder = new Mention(entities.getId(), val);
			return new TagResult(tagService.formatDescription(holder), holder);
		});
	}

	private Observable<TagResult> fetchItemLink(String val) {
		return searchApi.getUserDataStream(val).take(1).map(entities -> {
			Mention holder = entities == null ? new Mention(null, val) : new Mention(entities.getId(), val);
			String linkText = entities == null ? tagService.formatSubtitle(holder) : tagService.formatDescription(holder);
			return new TagResult(linkText, entities == null ? null : holder);
		});
	}

	private TagResult hashtagResult(String text) {
			Hashtag hashtag = new Hashtag(null, text);
			return new TagResult(tagService.formatFooter(hashtag), hashtag);
	}

	/**
	 * Inserts a suggestion into the current text if a trigger is active
	 * @param selectedText currently selected text
	 */
	public void insertSuggestion(String selectedText, String selectedGuid) {
		// Does nothing unless a trigger is active.
		if (selectedText == null || activeStart < 0) return;

		// everything before trigger
		// remove token text + prior-snapshot's text-after-trigger
		Editable text = editText.getText();
		int beforeEnd = activeStart;

		// do not overwrite delimiter for tag
		if (activeTrigger != null && activeTrigger.isDelimited()) beforeEnd++;

		// calculate end of string after selection end - find word end
		int tokenEnd = indexOfBoundary(text, beforeEnd, activeTrigger);

		// concat all segments to one string
		CharSequence beforeText = text.subSequence(0, beforeEnd);
		CharSequence afterText = text.subSequence(tokenEnd, text.length());
		// A space is appended only when nothing follows. "hi #ab" with "abc" becomes "hi #abc ",
		// and the cursor lands at 8, after the space.
		CharSequence replaceWith = TextUtils.concat(beforeText, selectedText, afterText, afterText.length() == 0 ? " " : "");

		isUpdatingText = true;
		editText.setText(replaceWith);
		isUpdatingText = false;

		int selStart = beforeEnd + selectedText.length();

		// Must run before finishTrigger, which clears activeStart and activeTrigger.
		rememberMatch(selectedText, selectedGuid);

		if (afterText.length() == 0) {
			// With activeStart 3 and selStart 7, the span covers "#abc" at 3..7, excluding the
			// space. The true flag keeps the highlight for min-length triggers too.
			finishTrigger(selStart, true);
			selStart++; // + 1 for space char
		}
		else {
			// Text follows, so the trigger stays active over the inserted text.
			notifyTagSelectedWithText(selectedText);
		}

		editText.setSelection(selStart);
	}

	public void setFormattedText(String text, Links tags) {
		if (tags == null) {
			editText.setText(text);
			return;
		}

		ThemeLoader.ThemeRequest styledLabel = tagService.buildPage(text, Collections.emptyList(), tags, () -> Collections.singletonList(createHighlightSpan()), null, () -> Collections.singletonList(createHighlightSpan()), null, () -> Collections.singletonList(createHighlightSpan()), 0, false);
		Spannable s = SpannableUtils.format(styledLabel.getLabel(), null, styledLabel.getItems());
		// Each highlight is cached at its start so a trigger started there reuses it.
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		for (ForegroundColorSpan o : spans) {
			int start = s.getSpanStart(o);
			spanCache.put(start, o);
		}
		isUpdatingText = true;
		editText.setText(s);
		isUpdatingText = false;
	}

	public Observable<TextWithTags> parseText() {
		String text = editText.getText().toString();
		// Selection -1 reconciles the whole text. A trigger still open is then ended before
		// parsing.
		reconcileTrigger(text, -1, -1);
		if (activeStart >= 0) endTrigger(findWordEnd());
		return parseTriggers(text);
	}
	public void bindEditText(ExtendedEditText editText) {
		this.editText = editText;
		this.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  /** unused */  }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isUpdatingText) return;
				TagAutoComplete.this.onTextInserted(s, start, count);
			}
			@Override
			public void afterTextChanged(Editable s) {  /** unused */  }
		});
		// Only the selection start is used.
		editText.setSelectionChangedListener((selStart, selEnd) -> onSelectionChanged(selStart));
	}

	// remembers an inserted suggestion: its trigger, the inserted text and its replacement value
	public static class PendingMatch {
		private final TagTrigger trigger;
		private final String triggerText;
		private final String replacement;

		public PendingMatch(TagTrigger trigger, String triggerText, String replacement) {
			this.trigger = trigger;
			this.triggerText = triggerText;
			this.replacement = replacement;
		}

		public String getReplacement() {
			return replacement;
		}

		public TagTrigger getTrigger() {
			return trigger;
		}

		public String getTriggerText() {
			return triggerText;
		}
	}

	/**
	 * tag is null for plain text and for unresolved lookups.
	 */
	public static final class TagResult {
		final String text; // transformed text string
		final BaseEntity tag;

		public TagResult(String text, BaseEntity tag) {
			this.text = text;
			this.tag = tag;
		}

		public BaseEntity getTag() {
			return tag;
		}

		public String getText() {
			return text;
		}
	}

	public static abstract class TagTrigger {
		private final char triggerChar;

		public TagTrigger(char triggerChar) {
			this.triggerChar = triggerChar;
		}

		public Observable<Boolean> validate(String selectedText, TagAutoComplete autoComplete) {
			// Never validates by default, so triggers with a minimum length must override this.
			return Observable.just(false);
		}

		public  char getTriggerChar() {
			return triggerChar;
		}

		/**
		 * tagKey is a remembered match's replacement, or null for typed text.
		 */
		public abstract Observable<TagResult> fetchResults(String tag, String tagKey, TagAutoComplete autoComplete);

		// > 0: words of at least this length are validated as tags without the trigger char
		public int getMinLength() {
			return 0;
		}
		public abstract Pattern getPattern();
		public abstract SocialTagType getSocialTagType();

		// whether the trigger char precedes the tag text
		public boolean isDelimited() {
			return true;
		}
	}

	public static final class HashtagTrigger extends TagTrigger {

		public HashtagTrigger() {
			super('#');
		}

		@Override
		public Observable<TagResult> fetchResults(String tag, String extra, TagAutoComplete autoComplete) {
			return Observable.just(autoComplete.hashtagResult(tag));
		}

		@Override
		public Pattern getPattern() {
			return WORD_CHAR_PATTERN;
		}

		@Override
		public SocialTagType getSocialTagType() {
			return SocialTagType.HASHTAG;
		}
	}

	public static final class MentionTrigger extends TagTrigger {
		public MentionTrigger() {
			super('@');
		}

		@Override
		public Pattern getPattern() {
			return null; // only whitespace and trigger punctuation end the tag
		}

		@Override
		public Observable<TagResult> fetchResults(String tag, String tagKey, TagAutoComplete autoComplete) {
			// A remembered suggestion is looked up by its stored id; typed text is looked up by
			// the text itself.
			if (tagKey != null) {
				return autoComplete.fetchMentionWithContext(tagKey, tag);
			}
			else {
				return autoComplete.fetchItemLink(tag);
			}
		}

		@Override
		public SocialTagType getSocialTagType() {
			return SocialTagType.MENTION;
		}
	}

	/**
	 * Also matches words of at least MAX_TAG_LENGTH chars without a trigger char, after
	 * validation. Not delimited, so its query includes the char at its start.
	 */
	public static final class ItemLinkTrigger extends TagTrigger {
		public ItemLinkTrigger() {
			super('>');
		}

		@Override
		public Observable<Boolean> validate(String selectedText, TagAutoComplete autoComplete) {
			return autoComplete.checkItemExists(selectedText);
		}

		@Override
		public int getMinLength() {
			return MAX_TAG_LENGTH;
		}

		@Override
		public boolean isDelimited() {
			return false;
		}

		@Override
		public Pattern getPattern() {
			return null; // only whitespace and trigger punctuation end the tag
		}

		@Override
		public Observable<TagResult> fetchResults(String tag, String extra, TagAutoComplete autoComplete) {
			return autoComplete.fetchHashtag(tag);
		}

		@Override
		public SocialTagType getSocialTagType() {
			return SocialTagType.ITEM_LINK;
		}
	}
}
