#!/usr/bin/env python3
"""Pins every resource that res/ defines to its id in the given R.java, for Debian's aapt.

Usage: pin_ids.py R.java OUT_DIR RES_DIR...
Writes OUT_DIR/values/public.xml (and ids.xml for the @+id/ names that layouts declare),
so that the R that aapt builds holds the same numbers as the R the code compiles against.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = {}
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "array": "array",
               "string-array": "array", "integer-array": "array", "style": "style",
               "integer": "integer", "bool": "bool", "attr": "attr"}
for res in res_dirs:
    for sub in sorted(os.listdir(res)):
        path = os.path.join(res, sub)
        kind = sub.split("-")[0]
        for f in sorted(os.listdir(path)):
            name = os.path.join(path, f)
            if kind != "values":
                defined[(kind, f.split(".")[0])] = None
                if kind == "layout":
                    for n in re.findall(r'@\+id/(\w+)', open(name, encoding="utf-8").read()):
                        defined[("id", n)] = "new"
                continue
            for el in ET.parse(name).getroot():
                if el.tag == "declare-styleable":
                    for a in el.findall("attr"):
                        defined[("attr", a.get("name"))] = None
                elif el.tag == "item" and el.get("type"):
                    defined[(el.get("type"), el.get("name"))] = None
                elif el.tag in VALUE_TYPES and el.get("name"):
                    defined[(VALUE_TYPES[el.tag], el.get("name"))] = None

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
public, new_ids = [], []
for (kind, name), how in sorted(defined.items()):
    rid = ids.get((kind, name.replace(".", "_")))
    if rid is None:
        continue
    public.append(f'  <public type="{kind}" name="{name}" id="{rid}"/>')
    if how == "new":
        new_ids.append(f'  <item type="id" name="{name}"/>')
with open(os.path.join(out_dir, "values", "public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(public) + "\n</resources>\n")
with open(os.path.join(out_dir, "values", "pinned_ids.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(new_ids) + "\n</resources>\n")
