#!/bin/sh
# Unpacks each AAR that Maven resolved (the .aar files listed in $1), puts its classes in
# target/classes, and makes R for the app and every AAR with one call of Debian's aapt.
set -e
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes
RES="-S src/main/res"; PKGS=
for f in $(sed -n 's/^[^=]*=\(.*\.aar\)$/\1/p' "$1"); do
  d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes; fi
  if [ -d $d/res ]; then
    # This aapt rejects <id name=.../> in values files.
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt p -f --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $RES -m -J $T/gen --extra-packages "${PKGS#:}" -F $T/brisket.apk
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
