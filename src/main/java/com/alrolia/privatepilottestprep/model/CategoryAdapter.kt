/*
 * Lists chapters in a RecyclerView: each row from category_item shows a chapter name and its
 * question count, and tapping a row passes that ChapterData to the click callback.
 */
package com.alrolia.privatepilottestprep.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrolia.privatepilottestprep.R

class CategoryAdapter(private val myDataset: ArrayList<ChapterData>, private val itemClickListener: (ChapterData)-> Unit, val context : Context) :
    RecyclerView.Adapter<CategoryAdapter.MyViewHolder>() {

    class MyViewHolder( val itemView1: View) : RecyclerView.ViewHolder(itemView1) {
        val chapterName: TextView = itemView1.findViewById(R.id.chapter_name)
        val questionsCount: TextView = itemView1.findViewById(R.id.questions_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):MyViewHolder  {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.chapterName.text = myDataset[position].chapterName
        // The count is inserted without pluralising, so a count of 1 reads "1 questions" and 0
        // reads "0 questions".
        holder.questionsCount.text = "${myDataset[position].questionCount} questions"
        // The listener is replaced on every bind so a recycled row reports its current chapter.
        holder.itemView1.setOnClickListener {
            itemClickListener(myDataset[position])
        }
    }

    override fun getItemCount() = myDataset.size
}
