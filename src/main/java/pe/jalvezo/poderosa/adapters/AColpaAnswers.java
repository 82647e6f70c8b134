/*
 * Fills the rows of the answer-option dialog, pairing each option text with a description looked
 * up by evaluation format, section initial, question order number and the option itself. Each row
 * reuses a recycled view through a ViewHolder kept in the view's tag. When a description exists,
 * the option goes in text1 with the description beside it and an info button that shows the
 * description in an alert. Otherwise the option text sits alone and centered in text2, and the
 * info button is hidden.
 */
package pe.jalvezo.poderosa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.models.MCL_CALIFICACION_COLPA;
import pe.jalvezo.poderosa.utils.Alert;

public class AColpaAnswers extends ArrayAdapter<String>  {

    private final String TIPO_FORMATO;
    private final String SIGLA;
    private final int NRO_ORDEN;

    public AColpaAnswers(Context context, int resource, String[] objects, String tipoFormato, String sigla, int nroOrden) {
        super(context, resource, objects);

        this.TIPO_FORMATO = tipoFormato;
        this.SIGLA = sigla;
        this.NRO_ORDEN = nroOrden;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.d_ce_options, parent, false);
            holder = new ViewHolder();
            holder.text1 = convertView.findViewById(R.id.text1);
            holder.text2 = convertView.findViewById(R.id.text2);
            holder.info = convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = getItem(position);
        if (item != null) {
            // The lookup runs on every getView call, keyed by format, initial, order number and
            // option text.
            final MCL_CALIFICACION_COLPA cc = MCL_CALIFICACION_COLPA.getItem(getContext(), TIPO_FORMATO, SIGLA, NRO_ORDEN, item);

            if(cc != null) {
                holder.text1.setText(item);
                holder.text2.setText(cc.DESCRIPCION);
                holder.text2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Alert.info(getContext(), cc.DESCRIPCION);
                    }
                });
            } else {
                // Both branches set every text, alignment, visibility and listener, because a
                // recycled row may still carry the other branch's state.
                holder.text1.setText("");
                holder.text2.setText(item);
                holder.text2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                holder.info.setVisibility(View.GONE);
                holder.info.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView text1;
        private TextView text2;
        private View info;
    }
}
