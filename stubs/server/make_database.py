#!/usr/bin/env python3
"""Makes the app's bundled database, src/main/res/raw/database (run once from the repository root).

The schema is read from DBOpenHelper.java (the CREATE statements of createTables, in its order, and
its VERSION as PRAGMA user_version, so the app takes the copy as current). The file holds the two
expo rows of stubs/server/data/sample.json and one server row: the fair's server stand-in on this
machine (127.0.0.1, FairServer.DEFAULT_PORT). Everything else comes from the first sync.
"""
import json
import os
import re
import sqlite3

HELPER = "src/main/java/cn/net/belmerix/expo/db/DBOpenHelper.java"
SAMPLE = "stubs/server/data/sample.json"
OUT = "src/main/res/raw/database"
PORT = 8765  # stubserver.FairServer.DEFAULT_PORT

LITERAL = re.compile(r'"((?:[^"\\]|\\.)*)"')


def statement_sql(body):
    """The string literals of the body's `String sql = ...;`, joined."""
    start = re.search(r"String\s+sql\s*=", body).end()
    i, parts = start, []
    while body[i] != ";":
        m = LITERAL.match(body, i)
        if m:
            parts.append(m.group(1).encode().decode("unicode_escape"))
            i = m.end()
        else:
            i += 1
    return "".join(parts)


def schema():
    java = open(HELPER, encoding="utf-8").read()
    version = int(re.search(r"int\s+VERSION\s*=\s*(\d+)\s*;", java).group(1))
    calls = re.search(r"void createTables\(SQLiteDatabase db\)\s*\{(.*?)\n\t\}", java, re.S).group(1)
    statements = []
    for name in re.findall(r"(create\w+)\(db\);", calls):
        body = re.search(r"void " + name + r"\(SQLiteDatabase db\)\s*\{(.*?)\n\t\}", java, re.S).group(1)
        statements.append(statement_sql(body))
    return version, statements


def main():
    version, statements = schema()
    expos = json.load(open(SAMPLE, encoding="utf-8"))["tables"]["expo"]
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    for sql in statements:
        db.execute(sql)
    for expo in expos:
        row = {k: v for k, v in expo.items() if k != "_changed"}
        db.execute("insert into expo (%s) values (%s)" % (",".join('"%s"' % k for k in row), ",".join("?" * len(row))),
                   list(row.values()))
    db.execute("insert into server (serverid, servername, hostname, port, ssl, priority) values (?, ?, ?, ?, ?, ?)",
               (1, "tess", "127.0.0.1", PORT, 1, 1))
    db.execute("pragma user_version = %d" % version)
    db.commit()
    db.close()
    print("%s: %d tables, user_version %d" % (OUT, len(statements), version))


if __name__ == "__main__":
    main()
