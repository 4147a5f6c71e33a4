package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

/** The editable text that AsDisplay extends. */
open class DisplayEditText(context: Context, attrs: AttributeSet?, defStyle: Int) : EditText(context, attrs, defStyle)

/** A key of the calculator's keyboard. */
class KeyButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)

/** A mode label above the display. */
class LabelTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
