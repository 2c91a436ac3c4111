/*
 * Lists the refresh intervals from R.array.auto_refresh and shows a mark image on the row whose
 * index equals the stored auto-refresh duration. The marked row depends on that array keeping the
 * same order as the indexes stored by WeatherConfig.
 */
package upper.duper.widget.lib;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import upper.duper.widget.metro.clock.R;
import upper.duper.widget.metro.clock.settings.PrefsHelper;

public class WeatherRefreshDuration extends ListActivity {
    String[] durations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        durations = getResources().getStringArray(R.array.auto_refresh);
        
        // The adapter keeps the same array, so a row's position is also its stored index.
        DurationAdapter adapter = new DurationAdapter(this, durations);
        setListAdapter(adapter);        
    }
    
    public class DurationAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] items;
        
        public DurationAdapter(Context context, String[] items)
        {
          super(context, R.layout.general_detail, items);
          this.context = context;
          this.items = items;        
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
          LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          // A new row is inflated on each call; with attachToRoot false, the ListView adds the row
          // itself.
          View row = inflater.inflate(R.layout.general_detail, parent, false);
          TextView textView = (TextView) row.findViewById(R.id.textGeneral);
          ImageView imageView = (ImageView) row.findViewById(R.id.ivSelected);
          textView.setText(items[position]);
          // The stored index is read again for each row. For example, a stored 3 shows the mark
          // only on the fourth row, "3 Hours".
          int index = PrefsHelper.getAutoRefreshDuration(row.getContext());
          if (index == position)
            imageView.setVisibility(View.VISIBLE);
          else
            imageView.setVisibility(View.GONE);
          
          return row;
        }
    }

}
