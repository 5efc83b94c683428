/*
 * A Gson-mapped proposal holding a createdBy id and a list of ItemProposalAnswerReference answers.
 * Equality and hashing cover both fields and handle nulls.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProposalReference {

    @SerializedName("createdBy")
    public String createdBy;

    @SerializedName("answers")
    public List<ItemProposalAnswerReference> answers;

    public List<ItemProposalAnswerReference> getAnswers() {
        return answers;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setAnswers(List<ItemProposalAnswerReference> answers) {
        this.answers = answers;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProposalReference that = (ProposalReference) o;

        // Returns false as soon as createdBy differs, handling null on either side, before the
        // list is compared.
        if (createdBy != null ? !createdBy.equals(that.createdBy) : that.createdBy != null)
            return false;
        // List equality depends on order, so the same answers in a different order make two
        // proposals unequal.
        return answers != null ? answers.equals(that.answers) : that.answers == null;
    }

    @Override
    public int hashCode() {
        int result = createdBy != null ? createdBy.hashCode() : 0;
        // Combines the hashes with the usual multiplier of 31, and a null field contributes 0.
        result = 31 * result + (answers != null ? answers.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // createdBy prints under the label proposedByProfileId.
        return "ProposalReference{" +
               "proposedByProfileId='" + createdBy + '\'' +
               ", answers=" + answers +
               '}';
    }
}
