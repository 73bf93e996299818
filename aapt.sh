# Unpacks the AAR libraries that Maven copied into target/aar (their classes go to target/classes,
# the test ones in target/test-aar to target/test-classes), then compiles the app's res/ with the
# libraries' res/ into R.java for every package and into target/resources.ap_ for Robolectric.
set -e
mkdir -p target/classes target/test-classes target/generated-sources/r
unpack() { # $1 = folder of .aar files, $2 = where their classes go
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$a")")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$OLDPWD/$d/classes.jar"); fi
  done
}
unpack target/aar target/classes
unpack target/test-aar target/test-classes
# R classes for the libraries' packages, and for the two other R packages that the code names.
PK=$( (sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml; echo targeteveryone.girmer; echo com.facebook) | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$PK" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  $(for r in target/aar/*/res; do echo "-S $r"; done) -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
