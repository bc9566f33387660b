/*
 * List adapter for place suggestions from the Baidu map search SDK. Each row shows the suggestion
 * key, plus city and district, in item_poi_layout, and rows are recycled through a ViewHolder kept
 * in the view tag. The list contents change only through the constructor or setSuggestions.
 */
package com.melvitia.iBeauty.salon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.iBeauty.R;

import java.util.ArrayList;
import java.util.List;

public class SearchArrayAdapter extends BaseAdapter implements Filterable   {
    /**
     * Starts as an empty list, so getCount is 0 until suggestions are supplied.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
    private Context context;
    private SearchFilter filter;
    
    public SearchArrayAdapter(Context context){
        this.context=context;
    }
    
    public SearchArrayAdapter(Context context,List<SuggestionResult.SuggestionInfo> suggestions) {
    	this.context = context;
        this.suggestions=suggestions;
    }

    /**
     * Only the list reference is replaced here. The caller must call notifyDataSetChanged for an
     * attached list view to redraw.
     */
    public void setSuggestions(List<SuggestionResult.SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        // A null or empty list both count as 0 rows.
        return suggestions != null && suggestions.size() > 0 ?suggestions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; positions are expected to stay below getCount.
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches its two text views in a holder stored as the
        // tag. A recycled row reuses that holder and skips findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_poi_layout, null);
            holder.placeName=(TextView)convertView.findViewById(R.id.place_name);
            holder.placeDetail=(TextView)convertView.findViewById(R.id.place_name_detail);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.placeName.setText(suggestions.get(position).key);
        // City and district are concatenated with no separator, matching PoiItemView.
        holder.placeDetail.setText(suggestions.get(position).city+suggestions.get(position).district);
        return convertView;
    }
    
    @Override
    public Filter getFilter() {
    	// The filter is created on the first request and reused for every later one.
    	if(filter == null){
    		filter = new SearchFilter();
    	}
    	
        return filter;
    }

    public class SearchFilter extends Filter{

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			return new FilterResults();
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
		}
    	
    }
 
    /**
     * Caches the two text views of one row.
     */
    class ViewHolder{
        TextView placeName;
        TextView placeDetail;
    }
    
    
}
