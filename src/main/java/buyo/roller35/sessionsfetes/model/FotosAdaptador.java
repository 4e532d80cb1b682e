/*
 * Shows one thumbnail per photo file in a RecyclerView. Bitmaps come from FotosModel.getMiniatura
 * on first bind and are cached by position. Each ViewHolder takes a serial id from the adapter's
 * counter. A tap activates the row, saves that holder's id in ultim and passes the position to
 * FotosControlador.setPosition.
 */
package buyo.roller35.sessionsfetes.model;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import buyo.roller35.R;
import buyo.roller35.sessionsfetes.controlador.FotosControlador;

public class FotosAdaptador extends RecyclerView.Adapter<FotosAdaptador.ViewHolder>
{
    private final int numArxius;
    private final SparseArray<Bitmap> llistaMiniatures;
    private int idMiniatura;
    /**
     * Id of the last tapped holder, whose highlight survives recycling.
     */
    private int ultim;

    public FotosAdaptador(int numArxius)
    {
        this.numArxius=numArxius;
        llistaMiniatures=new SparseArray<>(numArxius);
        idMiniatura=0;
        ultim=0;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Holders are reused for other rows, so any activated one except the last tapped is
        // cleared, which keeps the highlight off unrelated photos.
        if (holder.item.isActivated())
        {
            if (ultim!=holder.id)
            {
                holder.item.setActivated(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ui_foto_miniatura, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // A null thumbnail, for a file without the photo extension, is stored as null and so is
        // fetched again on each bind.
        if (llistaMiniatures.get(position)==null)
        {
            llistaMiniatures.put(position,FotosModel.getMiniatura(position));
        }
        holder.image.setImageBitmap(llistaMiniatures.get(position));
        holder.item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.setActivated(true);
                ultim =holder.id;
                FotosControlador.setPosition(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return numArxius;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final View item;
        int id;
        final ImageView image;

        ViewHolder(View view)
        {
            super(view);
            item = view;
            // Ids run 1, 2, 3 in creation order and are unique within this adapter.
            idMiniatura++;
            id=idMiniatura;
            image=view.findViewById(R.id.imw_miniatura);
        }
    }
}
