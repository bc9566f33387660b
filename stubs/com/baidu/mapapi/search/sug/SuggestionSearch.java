// Stand-in for the Baidu Map SDK's SuggestionSearch: instead of asking Baidu's servers it filters the
// places file baidu-places.txt (stubs/; one "name;city;district;latitude;longitude" a line, "#" starts
// a comment) for names containing the typed keyword, and answers on the main looper. As in the real
// SDK the city is only a hint, so it does not filter, and a place may come without a point (empty
// latitude and longitude: pt is null).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch
{
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch()
    {
    }

    public static SuggestionSearch newInstance()
    {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener)
    {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option)
    {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        String keyword = option.keyword == null ? "" : option.keyword.trim().toLowerCase();
        for (SuggestionResult.SuggestionInfo place : readPlaces())
        {
            if (keyword.length() > 0 && place.key.toLowerCase().contains(keyword))
            {
                found.add(place);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy()
    {
        listener = null;
    }

    private static List<SuggestionResult.SuggestionInfo> readPlaces()
    {
        List<SuggestionResult.SuggestionInfo> places = new ArrayList<SuggestionResult.SuggestionInfo>();
        InputStream in = SuggestionSearch.class.getClassLoader().getResourceAsStream("baidu-places.txt");
        if (in == null)
        {
            throw new IllegalStateException("baidu-places.txt is not on the classpath");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] fields = line.split(";", -1);
                if (!line.startsWith("#") && fields.length == 5)
                {
                    SuggestionResult.SuggestionInfo place = new SuggestionResult.SuggestionInfo();
                    place.key = fields[0];
                    place.city = fields[1];
                    place.district = fields[2];
                    place.pt = fields[3].isEmpty() ? null : new LatLng(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
                    places.add(place);
                }
            }
        } catch (IOException e)
        {
            throw new IllegalStateException("cannot read baidu-places.txt", e);
        }
        return places;
    }
}
