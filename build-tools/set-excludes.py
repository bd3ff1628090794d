#!/usr/bin/env python3
"""Rewrite the compiler <excludes> of pom.xml from a file list (paths under src/main/java)."""
import re, sys
files = [l.strip() for l in open(sys.argv[1]) if l.strip()]
p = open('pom.xml').read()
body = ''.join(f'            <exclude>{f}</exclude>\n' for f in sorted(set(files)))
p = re.sub(r'(<!-- files still out of the build[^\n]*\n\s*<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
