/*
 * Keeps per-key view and report counters, each with a title, in one shared-preferences string so
 * they survive restarts. Entries live in a static list that each constructor reloads. recordView
 * and recordReport increase a counter and save. findNextPending walks entries with a nonzero
 * counter, and the reset methods clear a counter and save.
 */
package com.prirovio.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirovio.settings.AppState;

import java.util.ArrayList;

public class ReportStore {
	final String storeKey = "Offline_View_Report_Store";
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

    /**
     * Static, so all instances share the list and the scan position, and each new instance reloads
     * both from storage.
     */
    static ArrayList<ReportEntry> entries = new ArrayList<ReportEntry>();
    private static int scanStart=0;

    public class ReportEntry{
        String key="";
        int view_c=0;
        int report_c=0;
        String title="";

        public ReportEntry(String k,int v, int r, String t){
            key=k;view_c=v; report_c=r; title = t;
        }
    }

	public ReportStore(){
		context = AppState.appContext;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor=prefs.edit();

        loadEntries();
	}

    private int indexOfEntry(String k ){
        for (int i=0;i<entries.size();i++)
            if (entries.get(i).key.equals(k))
                return i;
        return -1;
    }

    private void loadEntries(){

        String s= prefs.getString(storeKey, "");
        // Each stored entry is key,view,report,title followed by ---. For example, a1,2,0,Some
        // app--- loads as key a1 with 2 views and 0 reports.
        String[] sa=s.split("---");

        entries.clear();
        scanStart = 0;
        for(int i=0;i<sa.length;i++) {
            // Pieces shorter than four characters are skipped, such as the single empty piece from
            // an empty store.
            if (sa[i].length() < 4)
                continue;
            // A limit of 4 keeps any commas inside the title in the last part.
            String[] parts = sa[i].split(",", 4);
            ReportEntry e=new ReportEntry(parts[0],Integer.parseInt(parts[1]),Integer.parseInt(parts[2]),parts[3]);
            entries.add(e);
        }
    }

    public int findNextPending(){
        // Scanning resumes at the last index returned, so earlier entries are not revisited until
        // loadEntries resets scanStart. The same index keeps coming back until its counters are
        // reset.
        for (int i=scanStart ; i<entries.size() ;i++)
            if (entries.get(i).view_c!=0 || entries.get(i).report_c!=0) {
                scanStart = i;
                return i;
            }
        return -1;
    }

	public int getViewCount(int index){
        // An index past the end gives 0 instead of throwing.
        if (entries.size()>index)
            return entries.get(index).view_c;

		return 0;
	}
    public int getReportCount(int index){
        if (entries.size()>index)
            return entries.get(index).report_c;

        return 0;
    }
	public void resetViewCount(int index){
        if (entries.size()>index)
            entries.get(index).view_c=0;
        // Saves even when the index was past the end.
        save();
	}
    public void resetReportCount(int index){
        if (entries.size()>index)
            entries.get(index).report_c=0;
        save();
    }


    /**
     * An unknown key gets a new entry with zero counts and this title. For an existing key, the
     * stored title is kept.
     */
    public Boolean recordReport(String k, String title){
        int i = indexOfEntry(k);
        if(i==-1){
            ReportEntry re=new ReportEntry(k,0,0,title);
            entries.add(re);
            i=entries.size()-1;
        }
        entries.get(i).report_c++;
        save();
        return true;
    }

	public Boolean recordView(String k, String title) {
        int i = indexOfEntry(k);
        if(i==-1){
            ReportEntry re=new ReportEntry(k,0,0,title);
            entries.add(re);
            i=entries.size()-1;
        }
        entries.get(i).view_c++;
        save();
        return true;
	}

    /**
     * Rebuilds the whole string on every call and leaves out entries whose counters are both zero.
     * Resetting both counters drops an entry from storage, though it stays in memory until the
     * next load.
     */
    public void save(){
        String s="";
        for(int i=0;i<entries.size();i++){
            if (entries.get(i).report_c==0 && entries.get(i).view_c==0)
                continue;
            String append = entries.get(i).key + "," +             entries.get(i).view_c
                    + "," + entries.get(i).report_c + "," + entries.get(i).title + "---";
            s = s + append;
        }

        editor.putString(storeKey, s);
        editor.commit();
    }

    /**
     * No bounds check here, unlike the count getters.
     */
    public String getKey(int index){
        return entries.get(index).key;
    }
    public String getTitle(int index){
        return entries.get(index).title;
    }
}
