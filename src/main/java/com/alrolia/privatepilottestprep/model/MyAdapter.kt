/*
 * Shows a list of MainMenuData entries as card rows in a RecyclerView and reports taps back to the
 * caller. onCreateViewHolder inflates recyc_item, and MyViewHolder looks up the card's views once.
 * onBindViewHolder then fills those views for a position: vehicleType and lType go into the two
 * text fields, and Glide loads the entry's id into the image. Each row's click listener hands its
 * entry to itemClickListener.
 */
package com.alrolia.privatepilottestprep.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.alrolia.privatepilottestprep.R

class MyAdapter(private val myDataset: ArrayList<MainMenuData>,private val itemClickListener: (MainMenuData)->Unit,val context:Context):
    RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

    /**
     * Looks up each view once when the holder is created, so binding a recycled row only sets
     * content and never searches the layout again.
     */
    class MyViewHolder(val itemView1: View) : RecyclerView.ViewHolder(itemView1) {
        val cv: CardView = itemView1.findViewById(R.id.cv_item)
        val vehicleTypeText: TextView = itemView1.findViewById(R.id.person_name)
        val lTypeText: TextView = itemView1.findViewById(R.id.person_age)
        val planePic: ImageView = itemView1.findViewById(R.id.person_photo)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {
        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyc_item, parent, false)

        return MyViewHolder(adapterLayout)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.vehicleTypeText.text = myDataset[position].vehicleType
        holder.lTypeText.text = myDataset[position].lType
        // Glide is tied to the adapter's context and loads the entry's id as the image source into
        // planePic.
        Glide.with(context).load(myDataset[position].id).into(holder.planePic)
// The listener is replaced on every bind, so a recycled row reports the entry it is currently
// showing.
holder.itemView1.setOnClickListener {
    itemClickListener(myDataset[position])

}
    }


    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = myDataset.size
}
