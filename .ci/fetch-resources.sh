#!/bin/bash
# Fetches the third-party files that jsontag.vos.GetHttpResource concatenates, from the npm
# registry by exact version, into <classes dir>/jsontagsupport/http/resource/ (not committed).
# npm has no jquery 2.0.0: 2.1.0, its nearest release there, is saved under the name the code reads.
# Usage: fetch-resources.sh <classes dir>
set -e
out="$1/jsontagsupport/http/resource"
[ -s "$out/js/respond.min.js" ] && exit 0
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$out/js" "$out/css"
take() { # take <pkg@version> <file in package> <target>
	(cd "$tmp" && npm pack "$1" --silent >/dev/null && tar xzf ./*.tgz package/"$2" && cp package/"$2" "$out/$3" && rm -rf package ./*.tgz)
}
take jquery@2.1.0 dist/jquery.min.js js/jquery-2.0.0.min.js
take bootstrap@3.4.1 dist/js/bootstrap.min.js js/bootstrap.min.js
take bootstrap@3.4.1 dist/css/bootstrap.min.css css/bootstrap.min.css
take jquery-form@4.3.0 dist/jquery.form.min.js js/jquery.form.min.js
take mustache@2.3.2 mustache.min.js js/mustache.min.js
take font-awesome@4.7.0 css/font-awesome.min.css css/font-awesome.min.css
# no registry serves this one: an empty placeholder
: > "$out/js/ie10-viewport-bug-workaround.js"
take respond.js@1.4.2 dest/respond.min.js js/respond.min.js
