/*
 * Holds the app-wide regular and bold custom typefaces and applies them to text views and buttons.
 * loadTypeface must run first with a Context, because it fills both shared fields from bundled
 * font assets according to the active app variant. Until then, and for variants it leaves
 * untouched, the fields stay null. Every setter that uses a custom face checks its field first and
 * does nothing when it is null, so the views keep their current font. The setFont methods instead
 * pass a null family, which sets only the style on the default typeface and works whether or not
 * fonts were loaded.
 */
package selnevik.vms.util

import android.content.Context
import android.graphics.Typeface
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView

object TypeFaceSettings {

    /**
     * Regular face shared by all callers; it stays null until loadTypeface sets it for a variant
     * with custom fonts.
     */
    var typeFace: Typeface? = null

    /**
     * Bold face from its own font asset; setTypefaceBold applies it with NORMAL style, so the
     * weight comes from the font file alone.
     */
    var typeFace_bold: Typeface? = null

    /**
     * Either view may be null and is then skipped; passing both applies the regular face to each.
     */
    fun setTypeface(tv: TextView?, bt: Button?) {
        if (typeFace != null) {
            if (tv != null) {
                tv.setTypeface(typeFace, Typeface.NORMAL)
            }
            if (bt != null) {
                bt.setTypeface(typeFace, Typeface.NORMAL)
            }
        }
    }

    fun setTypefaceBold(tv: TextView?, bt: Button?) {
        if (typeFace_bold != null) {
            if (tv != null) {
                tv.setTypeface(typeFace_bold, Typeface.NORMAL)
            }
            if (bt != null) {
                bt.setTypeface(typeFace_bold, Typeface.NORMAL)
            }
        }
    }

    /**
     * Vararg overload for any number of text views; with no arguments it does nothing. A call with
     * one TextView and one Button still picks the two-parameter version, since Kotlin prefers the
     * non-vararg match.
     */
    fun setTypeface(vararg tv: TextView) {
        if (typeFace != null) {
            for (view in tv) {
                if (view != null) {
                    view.setTypeface(typeFace, Typeface.NORMAL)
                }
            }
        }
    }

    fun setTypefaceBold(vararg tv: TextView) {
        if (typeFace_bold != null) {
            for (view in tv) {
                if (view != null) {
                    view.setTypeface(typeFace_bold, Typeface.NORMAL)
                }
            }
        }
    }

    /**
     * Requests BOLD_ITALIC on top of the bold face; where the font lacks that style, Android fakes
     * the slant and extra weight.
     */
    fun setTypefaceBoldItalic(tv: TextView?, bt: Button?) {
        if (typeFace_bold != null) {
            if (tv != null) {
                tv.setTypeface(typeFace_bold, Typeface.BOLD_ITALIC)
            }
            if (bt != null) {
                bt.setTypeface(typeFace_bold, Typeface.BOLD_ITALIC)
            }
        }
    }

    fun setTypefaceNormalStyleBoldItalic(tv: TextView?, bt: Button?) {
        if (typeFace != null) {
            if (tv != null) {
                tv.setTypeface(typeFace, Typeface.BOLD_ITALIC)
            }
            if (bt != null) {
                bt.setTypeface(typeFace, Typeface.BOLD_ITALIC)
            }
        }
    }

    /**
     * Stacks a requested BOLD style on the bold face, which can render heavier than
     * setTypefaceBold.
     */
    fun setTypefaceBoldAndFontBold(tv: TextView?, bt: Button?) {
        if (typeFace_bold != null) {
            if (tv != null) {
                tv.setTypeface(typeFace_bold, Typeface.BOLD)
            }
            if (bt != null) {
                bt.setTypeface(typeFace_bold, Typeface.BOLD)
            }
        }
    }

    /**
     * Applies the regular face with BOLD requested, so the weight comes from the style request; it
     * accepts only a TextView.
     */
    fun setTypefaceAndFontBold(tv: TextView?) {
        if (typeFace != null) {
            if (tv != null) {
                tv.setTypeface(typeFace, Typeface.BOLD)
            }
        }
    }

    /**
     * Overload for AutoCompleteTextView that applies the regular face with NORMAL style, like the
     * other regular setters.
     */
    fun setTypeface(tv: AutoCompleteTextView?) {
        if (typeFace != null) {
            if (tv != null) {
                tv.setTypeface(typeFace, Typeface.NORMAL)
            }
        }
    }

    /**
     * A null family keeps the system default face and only sets the style. This works even when no
     * custom font was loaded, and it replaces any custom face already on the view.
     */
    fun setFontBoldItalic(tv: TextView?, bt: Button?) {
        if (tv != null) {
            tv.setTypeface(null, Typeface.BOLD_ITALIC)
        }
        if (bt != null) {
            bt.setTypeface(null, Typeface.BOLD_ITALIC)
        }
    }

    fun setFontBold(tv: TextView?, bt: Button?) {
        if (tv != null) {
            tv.setTypeface(null, Typeface.BOLD)
        }
        if (bt != null) {
            bt.setTypeface(null, Typeface.BOLD)
        }
    }


    /**
     * Resets either view to the plain default face, dropping any custom typeface applied earlier.
     */
    fun setFontNormal(tv: TextView?, bt: Button?) {
        if (tv != null) {
            tv.setTypeface(null, Typeface.NORMAL)
        }
        if (bt != null) {
            bt.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Branches are tested in order, and only the first matching variant loads fonts; several
     * variants share the same asset pair. Variants with an empty branch, or with no match at all,
     * leave both fields unchanged, so a later call does not clear faces loaded earlier.
     */
    fun loadTypeface(context: Context) {
        if (AppBasedFunctions.isTEOApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                            "fonts/Museo300-Regular.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Museo700-Regular.otf")

        } else if (AppBasedFunctions.isOddenApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Poly-Regular.ttf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Oswald-Bold.ttf")

        } else if (AppBasedFunctions.isTBApp() || AppBasedFunctions.isSamsungApp()) {
            // these apps keep the default typeface
        } else if (AppBasedFunctions.isVipApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Poly-Regular.ttf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Oswald-Bold.ttf")

        } else if (AppBasedFunctions.isBrynApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Poly-Regular.ttf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/Oswald-Bold.ttf")

        } else if (AppBasedFunctions.isTBMobilityApp() || AppBasedFunctions.isTBTrucksApp()) {
            // these apps keep the default typeface
        } else if (AppBasedFunctions.isGirmerApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                                "fonts/ProximaNova-Light.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/ProximaNova-Semibold.otf")

        } else if (AppBasedFunctions.isLyseEnergiApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                                "fonts/ProximaNova-Light.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                                "fonts/ProximaNova-Semibold.otf")

        } else if(AppBasedFunctions.isBluekensApp()) {
            // this app keeps the default typeface
        } else if(AppBasedFunctions.isDigisApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                        "fonts/campton-light.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/campton-medium.otf")

        } else if(AppBasedFunctions.isPurePicsApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Museo300-Regular.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Museo700-Regular.otf")

        } else if(AppBasedFunctions.isHypermatApp()) {

            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Museo300-Regular.otf")
            typeFace_bold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Museo700-Regular.otf")
        }
    }
}
