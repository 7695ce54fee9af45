/*
 * Keeps an in-memory list of quality entries that is mirrored to a private preferences file as one
 * JSON array under a single key. init must run on the singleton before anything is persisted: it
 * loads the saved list, updateQualities replaces both the memory list and the stored list, and
 * getBestQuality sorts the list in place and returns its highest-priority entry. Before init,
 * saving and clearing do nothing, but the memory list still changes.
 */
package com.taldelor.set;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityConfigManager {
	private static QualityConfigManager instance; 
	
	public static synchronized QualityConfigManager getInstance()
	{
		if(instance == null)
		{
			instance = new QualityConfigManager();
		}
		return instance;
	}
	
	private Context context;
	private SharedPreferences preferences;
	private ArrayList<QualityEntry> qualities;
	
	public QualityConfigManager()
	{
		qualities = new ArrayList<QualityEntry>();
	}
	
	public void init(Context _context)
	{
		context = _context;
		preferences = context.getSharedPreferences("TaldelorVoiceQuality", Context.MODE_PRIVATE);
		loadQualities();
	}
	
	public void updateQualities(Collection<QualityEntry> _qualities)
	{
		// A null or empty collection is ignored, so this method never empties the list or the
		// stored copy.
		if(_qualities == null || _qualities.isEmpty())
		{
			return;
		}
		qualities.clear();
		qualities.addAll(_qualities);
		clearSavedQualities();
		saveQualities(_qualities);
	}
	
	// Sorted by ascending priority, so the highest priority entry is last
	public QualityEntry getBestQuality()
	{
		if(qualities.isEmpty())
		{
			return null;
		}
		// Sorting changes the order of the shared list. Collections.sort is stable, so of tied
		// priorities the one that was later stays later; for example, priorities [5, 2, 5] return
		// the second 5.
		Collections.sort(qualities);
		return qualities.get(qualities.size() - 1);
	}
	
	private void saveQualities(Collection<QualityEntry> qualities)
	{
		if(preferences == null)
		{
			return;
		}
		List<JSONObject> jsons = new ArrayList<JSONObject>();
		for(QualityEntry quality : qualities)
		{
			jsons.add(quality.toJson());
		}
		
		JSONArray jsonArray = new JSONArray(jsons);
		Editor e = preferences.edit();
		e.putString("quality_config", jsonArray.toString());
		// commit writes to storage synchronously before returning.
		e.commit();
	}
	
	private void clearSavedQualities()
	{
		if(preferences == null)
		{
			return;
		}
		Editor e = preferences.edit();
		e.remove("quality_config");
		e.commit();
	}
	
	private boolean loadQualities()
	{
		if(preferences == null)
		{
			return false;
		}
		qualities.clear();
		boolean result = true;
		// A missing key falls back to an empty array, which loads nothing and still returns true.
		String configString = preferences.getString("quality_config", "[]");
		try {
			JSONArray configs = new JSONArray(configString);
			for(int i = 0; i < configs.length(); i++)
			{
				JSONObject config = configs.getJSONObject(i);
				qualities.add(QualityEntry.fromJson(config));
			}
		} catch (JSONException e) {
			// Entries parsed before the bad element remain in the list, so a false result can come
			// with a partly loaded list.
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
}
