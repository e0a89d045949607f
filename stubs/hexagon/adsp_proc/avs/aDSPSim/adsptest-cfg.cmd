#!/bin/sh
# Stand-in for the Hexagon SDK's adsptest-cfg.cmd, which cannot be had here. Reads the test
# (--xtest0) and its arguments file (--xtest_args0, the default.cfg naming the DLL to run),
# reports the test it configures, and writes adsptest.cfg in the current folder, the file the
# simulator is then given as --cosim_file.
while [ $# -gt 0 ]; do
  case $1 in
    --xtest0) xtest=$2; shift ;;
    --xtest_args0) xtest_args=$2; shift ;;
  esac
  shift
done
if [ ! -f "$xtest_args" ]; then
  echo "adsptest-cfg: cannot read the test arguments file '$xtest_args'"
  exit 1
fi
test=$(cat "$xtest_args")
echo "adsptest-cfg: test 0 is $xtest running $test"
printf 'xtest0 %s\nxtest_args0 %s\n' "$xtest" "$test" > adsptest.cfg
echo "adsptest-cfg: wrote $(pwd)/adsptest.cfg"
