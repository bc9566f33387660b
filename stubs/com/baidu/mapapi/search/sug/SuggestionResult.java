// Stand-in for the Baidu Map SDK's SuggestionResult: the places matching a suggestion request (null
// list when none match, as in the real SDK).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult
{
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions)
    {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions()
    {
        return suggestions;
    }

    public static class SuggestionInfo
    {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }
}
