/*
 * Func1 that casts its argument to Comment, sets the stored tag as its comment id and returns the
 * same object; any non-Comment argument throws ClassCastException.
 */
package app.viewmodel;

import app.hatch.model.Comment;
import app.hatch.model.CommentContent;

import rx.functions.Func1;

public final class TagSetter implements Func1 {

    public final String tag;

    public TagSetter(String tag) {
        this.tag = tag;
    }

    @Override
    public final Object call(Object object) {
        String tag = this.tag;
        CommentContent comment = (Comment) object;
        comment.setCommentId(tag);
        return comment;
    }
}
