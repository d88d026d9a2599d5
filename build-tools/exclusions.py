#!/usr/bin/env python3
"""Recomputes build-tools/excluded-sources.txt: which sources of src/main/java do not compile yet.

Run from the project's root after `mvn -B generate-sources` (it needs target/classpath.txt, the unpacked
AAR classes in target/classes and R in target/generated-sources/r):

    python3 build-tools/exclusions.py

Entries whose reason does not start with "does not compile" are kept as they are (fragments, orphans).
With --grow every entry is kept and only sources that fail now are added. Every other source is tried: kotlinc (reading the Java sources too), then javac over the Java sources; each
file with an error is left out with its first error as the reason, and both run again until nothing fails.
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.getcwd()
SRC = os.path.join(ROOT, "src/main/java")
LIST = os.path.join(ROOT, "build-tools/excluded-sources.txt")
TARGET = os.path.join(ROOT, "target")
KOTLIN = "2.2.21"
AUTO = "does not compile"


def read_list(grow):
    kept, header = {}, []
    for line in open(LIST, encoding="utf-8"):
        s = line.strip()
        if not s or s.startswith("#"):
            header.append(line.rstrip("\n"))
            continue
        path, _, why = s.partition(" ")
        if grow or not why.strip().startswith(AUTO):
            kept[path] = why.strip()
    return header, kept


def all_sources():
    out = []
    for d, _, files in os.walk(SRC):
        for f in files:
            out.append(os.path.relpath(os.path.join(d, f), SRC).replace(os.sep, "/"))
    return sorted(out)


def excluded_by(path, kept):
    return path in kept or any(k.endswith("/") and path.startswith(k) for k in kept)


def kotlin_classpath():
    cache = os.path.join(TARGET, "kotlinc.classpath")
    if not os.path.exists(cache):
        d = os.path.join(TARGET, "kotlinc")
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>kotlinc</artifactId><version>1</version><dependencies><dependency>
<groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>{KOTLIN}</version>
</dependency></dependencies></project>""")
        subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:build-classpath",
                        "-Dmdep.outputFile=" + cache], check=True)
    return open(cache).read().strip()


def stubs_sources():
    out = []
    for d, _, files in os.walk(os.path.join(ROOT, "stubs/lib")):
        out += [os.path.join(d, f) for f in files if f.endswith((".java", ".kt"))]
    return out


def gen_sources():
    out = []
    for d, _, files in os.walk(os.path.join(TARGET, "generated-sources/r")):
        out += [os.path.join(d, f) for f in files if f.endswith(".java")]
    return out


def error_files(text, pattern):
    errs = {}
    for m in re.finditer(pattern, text, re.M):
        path = os.path.realpath(m.group(1))
        errs.setdefault(path, m.group(2).strip())
    return errs


def run_kotlin(files, cp, out):
    shutil.rmtree(out, ignore_errors=True)
    kt = [f for f in files if f.endswith(".kt")]
    if not kt:
        return {}
    args = tempfile.NamedTemporaryFile("w", suffix=".args", delete=False)
    args.write("\n".join(["-no-stdlib", "-no-reflect", "-jvm-target", "17", "-Xnullability-annotations=@android.annotation:warn",
                          "-nowarn", "-cp", cp, "-d", out] + files + stubs_sources() + gen_sources()))
    args.close()
    r = subprocess.run(["java", "-Xmx3g", "-cp", kotlin_classpath(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "@" + args.name], capture_output=True, text=True)
    text = r.stdout + r.stderr
    errs = error_files(text, r"^(\S+?\.kt):\d+:\d+: error: (.*)$")
    if r.returncode != 0 and not errs:
        sys.exit("kotlinc failed without a file error:\n" + text[-3000:])
    return errs


def run_javac(files, cp, kout, out):
    shutil.rmtree(out, ignore_errors=True)
    java = [f for f in files if f.endswith(".java")] + [f for f in stubs_sources() if f.endswith(".java")] + gen_sources()
    args = tempfile.NamedTemporaryFile("w", suffix=".args", delete=False)
    args.write("\n".join(["-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-encoding", "UTF-8",
                          "--release", "17", "-cp", cp + ":" + kout, "-d", out] + java))
    args.close()
    r = subprocess.run(["javac", "-J-Xmx3g", "@" + args.name], capture_output=True, text=True)
    errs = error_files(r.stdout + r.stderr, r"^(\S+?\.java):\d+: error: (.*)$")
    if r.returncode != 0 and not errs:
        sys.exit("javac failed without a file error:\n" + (r.stdout + r.stderr)[-3000:])
    return errs


def main():
    grow = "--grow" in sys.argv  # keep every entry; only add the sources that fail now (quick, after a merge)
    header, kept = read_list(grow)
    cp = open(os.path.join(TARGET, "classpath.txt")).read().strip() + ":" + os.path.join(TARGET, "classes")
    auto = {}
    todo = [p for p in all_sources() if not excluded_by(p, kept) and p.endswith((".java", ".kt"))]
    kout, jout = os.path.join(TARGET, "exclusions/kotlin"), os.path.join(TARGET, "exclusions/java")
    rounds = 0
    while True:
        rounds += 1
        included = [p for p in todo if p not in auto]
        paths = {os.path.realpath(os.path.join(SRC, p)): p for p in included}
        files = list(paths.keys())
        kerr = run_kotlin(files, cp, kout)
        for f, msg in kerr.items():
            if f in paths:
                auto[paths[f]] = msg
        if any(f in paths for f in kerr):
            print(f"round {rounds}: kotlin left out {sum(f in paths for f in kerr)}", flush=True)
            continue
        jerr = run_javac(files, cp, kout, jout)
        for f, msg in jerr.items():
            if f in paths:
                auto[paths[f]] = msg
        bad = [f for f in jerr if f not in paths]
        if bad:
            sys.exit("errors outside the staged sources (stubs/ or R):\n" + "\n".join(f"{f}: {jerr[f]}" for f in bad))
        if not any(f in paths for f in jerr):
            break
        print(f"round {rounds}: javac left out {sum(f in paths for f in jerr)}", flush=True)
    with open(LIST, "w", encoding="utf-8") as f:
        for h in header:
            f.write(h + "\n")
        for p in sorted(set(kept) | set(auto)):
            why = kept.get(p) or (AUTO + ": " + re.sub(r"\s+", " ", auto[p])[:150])
            f.write(f"{p}  {why}\n")
    print(f"{len(todo) - len(auto)} sources compile; {len(kept) + len(auto)} entries left out")


if __name__ == "__main__":
    main()
