package app.support.core.model;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import java.util.List;

import app.sdk.domain.viewmodel.SelectedOption;

/**
 * An option in the picker: the option, whose text is its title, and the parts of the title to
 * highlight.
 */
public class OptionItem extends SelectedOption {

    public final OptionInput.Option title;
    public final List<HighlightRange> ranges;

    public OptionItem(OptionInput.Option option, List<HighlightRange> ranges) {
        super(option);
        this.title = option;
        this.ranges = ranges;
    }
}
