/*
 * Parcelable options for launching a receiver application: whether to relaunch a running app, a
 * language tag, whether the receiver is Android-compatible, and optional credentials. The
 * no-argument constructor fills the language from the device's default locale. writeToParcel
 * serialises the fields under numbered ids in a header-framed block that CREATOR reads back.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import h6.ParcelWriter;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import ba.AbstractSafeParcelable;
import w9.CastUtils;

public final class LaunchOptions extends AbstractSafeParcelable {
   public static final Parcelable.Creator<LaunchOptions> CREATOR = new ParcelCreatorDispatch(5);

   public final NamespacePair credentialsData;
   public final boolean relaunchIfRunning;
   public final boolean androidReceiverCompatible;
   public final String language;

   public LaunchOptions(boolean relaunchIfRunning, String language, boolean androidReceiverCompatible, NamespacePair credentialsData) {
      this.relaunchIfRunning = relaunchIfRunning;
      this.language = language;
      this.androidReceiverCompatible = androidReceiverCompatible;
      this.credentialsData = credentialsData;
   }

   @Override
   public final boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof LaunchOptions)) {
         return false;
      } else {
         LaunchOptions p = (LaunchOptions)o;
          // All four fields take part, so options that differ only in credentialsData are not
          // equal.
          return this.relaunchIfRunning == p.relaunchIfRunning && CastUtils.equal(this.language, p.language) && this.androidReceiverCompatible == p.androidReceiverCompatible && CastUtils.equal(this.credentialsData, p.credentialsData);
      }
   }

   @Override
   public final int hashCode() {
      boolean relaunchIfRunning = this.relaunchIfRunning;
      Boolean androidReceiverCompatible = this.androidReceiverCompatible;
      NamespacePair credentialsData = this.credentialsData;
      // Hashes the same four fields that equals compares, keeping equal options at equal hashes.
      return Arrays.hashCode(new Object[]{Boolean.valueOf(relaunchIfRunning), this.language, Boolean.valueOf(androidReceiverCompatible), credentialsData});
   }

   @Override
   public final String toString() {
      // credentialsData is not shown in the string form.
      boolean relaunchIfRunning = this.relaunchIfRunning;
      String language = this.language;
      boolean androidReceiverCompatible = this.androidReceiverCompatible;
      StringBuilder builder = new StringBuilder("LaunchOptions(relaunchIfRunning=");
      builder.append(relaunchIfRunning);
      builder.append(", language=");
      builder.append(language);
      builder.append(", androidReceiverCompatible: ");
      builder.append(androidReceiverCompatible);
      builder.append(")");
      return builder.toString();
   }

   // Builds a language tag such as "en-US" from the default locale.
   private static String buildDefaultLanguage() {
      // The locale is read on every call, so a later change to the default locale affects options
      // created afterwards.
      Locale loc = Locale.getDefault();
      // Reading the field makes sure CastUtils is initialised.
      Pattern pattern = CastUtils.PATTERN;
      StringBuilder builder = new StringBuilder(20);
      builder.append(loc.getLanguage());
      String country = loc.getCountry();
      // Country and variant are appended only when non-empty: Locale("fr") gives "fr", while
      // language "en", country "US" and variant "POSIX" give "en-US-POSIX".
      if(!TextUtils.isEmpty(country)) {
         builder.append('-');
         builder.append(country);
      }
      String variant = loc.getVariant();
      if(!TextUtils.isEmpty(variant)) {
         builder.append('-');
         builder.append(variant);
      }
      return builder.toString();
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // Fields are written under ids 2 to 5; each boolean gets a 4-byte header followed by an int
      // of 1 or 0.
      int header = ParcelWriter.beginObjectHeader(20293, dest);
      ParcelWriter.writeHeader(dest, 2, 4);
      dest.writeInt(this.relaunchIfRunning?1:0);
      ParcelWriter.writeString(dest, 3, this.language, false);
      ParcelWriter.writeHeader(dest, 4, 4);
      dest.writeInt(this.androidReceiverCompatible?1:0);
      ParcelWriter.writeParcelable(dest, 5, this.credentialsData, flags, false);
      ParcelWriter.finishObjectHeader(header, dest);
   }

   public LaunchOptions() {
      // Defaults are no relaunch, the default-locale language, not Android-compatible, and no
      // credentials.
      this(false, buildDefaultLanguage(), false, null);
   }
}
