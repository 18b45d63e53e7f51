/*
 * Shows an exam result list: each row inflates exam_report_item and shows the question text, the
 * right answer and a "Question N" header. A row whose answered code is not 1 also shows the chosen
 * answer and a cross image. Tapping a row stores its 1-based number in MyApp before handing the
 * question to the click callback.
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
import com.alrolia.privatepilottestprep.MyApp
import com.alrolia.privatepilottestprep.R

/**
 * The dataset is read by position and never changed here, so the row count is fixed at its size.
 */
class AdapterReportExam(private val myDataset: List<QuestionData>,  private val itemClickListener: (QuestionData)-> Unit, val context : Context) :
    RecyclerView.Adapter<AdapterReportExam.MyViewHolder>() {

    class MyViewHolder( val itemView1: View) : RecyclerView.ViewHolder(itemView1) {
        val cv: CardView = itemView1.findViewById(R.id.cv_item)
        val textChosen: TextView = itemView1.findViewById(R.id.textChosen)
        val textRightAnswer: TextView = itemView1.findViewById(R.id.textRightAnswer)
        val textStartQuestion : TextView = itemView1.findViewById(R.id.textStartQuestion)
        val header: TextView = itemView1.findViewById(R.id.textHeader)
        val image_cross : ImageView = itemView1.findViewById(R.id.imageView4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):MyViewHolder  {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.exam_report_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.textRightAnswer.text = myDataset[position].rightAnswer
        holder.textStartQuestion.text = myDataset[position].questionText

        val header = "Question ${position+1}"
        holder.header.text = header

        var answered = ""
        // Code 0 shows "NO ANSWER", and codes 1 to 3 pick rightAnswer, answer2 or answer3. Any
        // other code leaves the text empty, although the cross is still shown.
        when(myDataset[position].answered){
            0 -> answered = "NO ANSWER"
            1 -> answered = myDataset[position].rightAnswer
            2 -> answered = myDataset[position].answer2
            3 -> answered = myDataset[position].answer3
        }

        // Both branches set visibility explicitly because recycled holders keep the state from
        // their previous row. For example, a row answered 2 shows answer2 and the cross, and a
        // later reuse for an answered-1 row hides them again.
        if(myDataset[position].answered == 1){
            holder.textChosen.visibility = View.GONE
            holder.image_cross.visibility = View.GONE
        }else{
            holder.textChosen.text = answered
            holder.textChosen.visibility = View.VISIBLE
            holder.image_cross.visibility = View.VISIBLE
        }

        // The position is captured at bind time. MyApp.questionNumberForDetails is set first, so
        // the callback can already read it; position 0 stores 1.
        holder.itemView1.setOnClickListener {
            MyApp.questionNumberForDetails = position+1
            itemClickListener(myDataset[position])

        }
    }

    override fun getItemCount() = myDataset.size
}
