// Stand-in for the video engine library's export request (org.xvideo.videoeditor.database
// .SerializeEditData) that the maker shipped with its native engine. Filled by
// Tools.createEditData; written from the app's callers.
package org.xvideo.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializeEditData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int editType;
    /** Inputs; the export reads the first. */
    public ArrayList<String> inputPathList;
    /** Where the export is written; Tools picks a new name in the exports folder when empty. */
    public String outputPath;
    public String outputPath2;
    /** Range in ms; endTime 0 means to the end. */
    public int startTime, endTime;
    /** Output size; 0 x 0 keeps the source size. */
    public int compressWidth, compressHeight;
    /** The last argument of Tools.createEditData; every caller passes 0. */
    public int exportMode;
}
