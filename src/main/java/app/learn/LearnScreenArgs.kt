/*
 * Holds the learn screen's navigation arguments and rebuilds them from a Bundle. deckId is
 * required and throws if it is absent. fragmentName and fragmentArgs are optional and become null
 * when their keys are missing.
 */
package app.learn

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

public data class LearnScreenArgs(
  public val deckId: Int,
  public val fragmentName: String?,
  public val fragmentArgs: Bundle?
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LearnScreenArgs {
      // The class loader is set so the nested fragmentArgs bundle can be unparceled with this
      // app's classes.
      bundle.classLoader = LearnScreenArgs::class.java.classLoader
      val __deckId : Int
      // getInt returns 0 for a missing key, so without this check an absent id would silently
      // become 0.
      if (bundle.containsKey("deckId")) {
        __deckId = bundle.getInt("deckId")
      } else {
        throw IllegalArgumentException("Required argument \"deckId\" is missing and does not have an android:defaultValue")
      }
      val __fragmentName : String?
      if (bundle.containsKey("fragmentName")) {
        // A key that is present but holds null still gives null here.
        __fragmentName = bundle.getString("fragmentName")
      } else {
        __fragmentName = null
      }
      val __fragmentArgs : Bundle?
      __fragmentArgs = if (bundle.containsKey("fragmentArgs")) {
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
            Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          // The value is read untyped and then cast, so a non-Bundle value stored under this key
          // throws ClassCastException.
          bundle.get("fragmentArgs") as Bundle?
        } else {
          throw UnsupportedOperationException(Bundle::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        null
      }
      return LearnScreenArgs(__deckId, __fragmentName, __fragmentArgs)
    }
  }
}
