/*
 * Carries lists of files and folders, one optional file and a name across an Android Parcel. File
 * lists are turned into arrays of absolute path strings with toPathArray and rebuilt with
 * toFileList, both through RxUtils.collectBlocking. writeToParcel writes files, folders, a
 * presence int, the optional path and the name, and the Parcel constructor must read them back in
 * that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.util.RxUtils;

public class FileBundle implements Parcelable
{
    /**
     * Passed to toArray so the list allocates a String array of the right size; it is never filled
     * itself.
     */
    public static final String[] EMPTY_ARRAY = new String[0];
    public final List<File> files;
    public final List<File> folders;
    public final File file;
    public final String name;

    public FileBundle(List<File> files, List<File> folders, File file, String name)
    {
        this.files = files;
        this.folders = folders;
        this.file = file;
        this.name = name;
    }

    /**
     * Wraps the paths in a list view and maps each string to a new File, collecting the results in
     * a blocking call, so the returned list follows the order of the array.
     */
    public static List<File> toFileList(String[] paths)
    {
        final List<String> strings = Arrays.asList(paths);
        return RxUtils.collectBlocking(strings, source ->
            source
                .map(File::new)
        );
    }

    /**
     * Each File is reduced to getAbsolutePath, so a relative File comes back from the Parcel as an
     * absolute one.
     */
    public static String[] toPathArray(Iterable<File> files)
    {
        return RxUtils.collectBlocking(files, source ->
            source.map(File::getAbsolutePath)
        ).toArray(EMPTY_ARRAY);
    }

    public List<File> getFolders()
    {
        return folders;
    }

    public File getFile()
    {
        return file;
    }

    public String getName()
    {
        return name;
    }

    public List<File> getFiles()
    {
        return files;
    }

    // Parcelable

    public FileBundle(Parcel in)
    {
        // Both arrays were written in the order files, then folders, and must be read the same
        // way.
        this.files = toFileList(in.createStringArray());
        this.folders = toFileList(in.createStringArray());
        // A zero flag means writeToParcel wrote no path, so the string read is skipped and the
        // following name stays aligned.
        this.file = (in.readInt() == 0) ? null : new File(in.readString());
        this.name = in.readString();
    }

    public static final Creator<FileBundle> CREATOR = new Creator<FileBundle>()
    {
        @Override
        public FileBundle createFromParcel(Parcel source)
        {
            return new FileBundle(source);
        }

        @Override
        public FileBundle[] newArray(int size)
        {
            return new FileBundle[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringArray(toPathArray(this.files));
        dest.writeStringArray(toPathArray(this.folders));
        // presence flag, followed by the path only when a file is set
        dest.writeInt(this.file == null ? 0 : 1);
        if (this.file != null)
        {
            dest.writeString(this.file.getAbsolutePath());
        }
        dest.writeString(this.name);
    }

}
